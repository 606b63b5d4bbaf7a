package unnamed;

/**
 * Stands in for the HSM provider's SHA-1 AlgorithmIdentifier: a SEQUENCE of its OID and the
 * given parameters.
 */
public class Sha1Identifier extends AsnSequence
{
	public Sha1Identifier(AsnObject parameters)
	{
		super(new AsnObject[] {new AsnObjectIdentifier(AsnObjectIdentifier.ID_SHA1), parameters});
	}
}
