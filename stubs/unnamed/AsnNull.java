package unnamed;

/**
 * Stands in for the HSM provider's ASN.1 NULL (tag 0x05, no contents).
 */
public class AsnNull extends AsnObject
{
	private static final byte[] TAG = {0x05};

	public AsnNull()
	{
		validate();
	}

	public AsnNull(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	@Override
	protected void validate()
	{
		setContent(new byte[0]);
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	public String toString()
	{
		return "AsnNull()";
	}
}
