/*
 * Writes true as 0xFF and false as 0, and reads any nonzero first byte as true.
 */
package unnamed;

/**
 * Stands in for the HSM provider's ASN.1 BOOLEAN (tag 0x01).
 */
public class AsnBoolean extends AsnObject
{
	private static final byte[] TAG = {0x01};

	private boolean value;

	public AsnBoolean()
	{
	}

	public AsnBoolean(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	public boolean getValue()
	{
		return value;
	}

	@Override
	protected void validate()
	{
		setContent(new byte[] {value ? (byte) 0xff : 0});
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		value = data[0] != 0;
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	public String toString()
	{
		return "AsnBoolean(" + value + ")";
	}
}
