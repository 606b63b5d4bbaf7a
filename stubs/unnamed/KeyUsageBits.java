package unnamed;

/**
 * Stands in for the HSM provider's KeyUsage extension value: a BIT STRING inside the value octets.
 */
public class KeyUsageBits extends AsnExtensionValue
{
	public KeyUsageBits(byte[] encoding, int offset, int length)
	{
		super(encoding, offset, length);
	}

	public static AsnObjectIdentifier getDefaultType()
	{
		return AsnObjectIdentifier.KEY_USAGE;
	}

	public boolean[] getBits()
	{
		return new BitString(value).toBooleanArray();
	}
}
