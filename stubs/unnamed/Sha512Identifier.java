package unnamed;

/**
 * Stands in for the HSM provider's SHA-512 AlgorithmIdentifier: a SEQUENCE of its OID and the
 * given parameters.
 */
public class Sha512Identifier extends AsnSequence
{
	public Sha512Identifier(AsnObject parameters)
	{
		super(new AsnObject[] {new AsnObjectIdentifier(AsnObjectIdentifier.ID_SHA512), parameters});
	}
}
