package unnamed;

import java.util.Arrays;

/**
 * Stands in for the HSM provider's map key over a byte array: equal when the bytes are.
 */
public final class ByteArrayKey
{
	private final byte[] bytes;

	public ByteArrayKey(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public boolean equals(Object other)
	{
		return (other instanceof ByteArrayKey) && Arrays.equals(bytes, ((ByteArrayKey) other).bytes);
	}

	public int hashCode()
	{
		return Arrays.hashCode(bytes);
	}
}
