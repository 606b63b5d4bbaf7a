package unnamed;

/**
 * Stands in for the HSM provider's subjectUniqueID of a TBSCertificate: a BIT STRING implicitly
 * tagged [2] (0x82).
 */
public class SubjectUniqueIdValue extends BitString
{
	private static final byte[] TAG = {(byte) 0x82};

	public SubjectUniqueIdValue()
	{
	}

	public SubjectUniqueIdValue(byte[] der, int offset, int length)
	{
		super(der, offset, length);
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}
}
