package unnamed;

/**
 * Stands in for the HSM provider's issuerUniqueID of a TBSCertificate: a BIT STRING implicitly
 * tagged [1] (0x81).
 */
public class IssuerUniqueIdValue extends BitString
{
	private static final byte[] TAG = {(byte) 0x81};

	public IssuerUniqueIdValue()
	{
	}

	public IssuerUniqueIdValue(byte[] der, int offset, int length)
	{
		super(der, offset, length);
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}
}
