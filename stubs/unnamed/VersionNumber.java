package unnamed;

/**
 * Stands in for the HSM provider's TBSCertificate version: [0] EXPLICIT INTEGER, holding the
 * version minus one (v3 is 2).
 */
public class VersionNumber extends AsnContextSpecific0
{
	public VersionNumber()
	{
	}

	public VersionNumber(int version)
	{
		super(new AsnInteger(version - 1));
	}

	public VersionNumber(byte[] data, int offset, int length)
	{
		super(data, offset, length);
	}

	public int getVersion()
	{
		return ((AsnInteger) content).intValue() + 1;
	}
}
