package unnamed;

/**
 * Stands in for the HSM provider's SHA-224 AlgorithmIdentifier: a SEQUENCE of its OID and the
 * given parameters.
 */
public class Sha224Identifier extends AsnSequence
{
	public Sha224Identifier(AsnObject parameters)
	{
		super(new AsnObject[] {new AsnObjectIdentifier(AsnObjectIdentifier.ID_SHA224), parameters});
	}
}
