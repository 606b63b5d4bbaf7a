package unnamed;

/**
 * Stands in for the HSM provider's BasicConstraints extension value: a SEQUENCE of cA (default
 * false) and an optional pathLenConstraint inside the value octets.
 */
public class BasicConstraintsValue extends AsnExtensionValue
{
	public BasicConstraintsValue(byte[] encoding, int offset, int length)
	{
		super(encoding, offset, length);
	}

	public static AsnObjectIdentifier getDefaultType()
	{
		return AsnObjectIdentifier.BASIC_CONSTRAINTS;
	}

	/**
	 * As X509Certificate.getBasicConstraints: -1 when not a CA, the path length constraint, or
	 * Integer.MAX_VALUE when there is none.
	 */
	public int getPathLength()
	{
		AsnSequence sequence = new AsnSequence(value);
		if (sequence.size() == 0 || !(sequence.getElement(0) instanceof AsnBoolean)
				|| !((AsnBoolean) sequence.getElement(0)).getValue())
			return -1;
		return (sequence.size() > 1) ? ((AsnInteger) sequence.getElement(1)).intValue() : Integer.MAX_VALUE;
	}
}
