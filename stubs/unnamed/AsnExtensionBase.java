package unnamed;

/**
 * Stands in for the HSM provider's ASN.1 OCTET STRING (tag 0x04), the form of every extension
 * value; AsnObject decodes octet strings as this class.
 */
public class AsnExtensionBase extends AsnObject
{
	private static final byte[] TAG = {0x04};

	protected byte[] value;

	public AsnExtensionBase()
	{
	}

	public AsnExtensionBase(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	public byte[] getValue()
	{
		return value;
	}

	@Override
	protected void validate()
	{
		setContent(value);
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		value = data;
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	public String toString()
	{
		return "AsnOctetString(" + value.length + " bytes)";
	}
}
