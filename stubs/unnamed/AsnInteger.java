/*
 * Holds a BigInteger whose two's-complement bytes are the contents, both when built and when
 * parsed.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Stands in for the HSM provider's ASN.1 INTEGER (tag 0x02), held as a BigInteger.
 */
public class AsnInteger extends AsnObject
{
	private static final byte[] TAG = {0x02};

	private BigInteger value;

	public AsnInteger()
	{
	}

	public AsnInteger(int value)
	{
		this(BigInteger.valueOf(value));
	}

	public AsnInteger(BigInteger value)
	{
		this.value = value;
		validate();
	}

	public AsnInteger(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	public BigInteger getValue()
	{
		return value;
	}

	public int intValue()
	{
		return value.intValue();
	}

	@Override
	protected void validate()
	{
		setContent(value.toByteArray());
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		value = new BigInteger(data);
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	public String toString()
	{
		return "AsnInteger(" + value + ")";
	}
}
