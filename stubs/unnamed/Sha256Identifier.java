package unnamed;

/**
 * Stands in for the HSM provider's SHA-256 AlgorithmIdentifier: a SEQUENCE of its OID and the
 * given parameters.
 */
public class Sha256Identifier extends AsnSequence
{
	public Sha256Identifier(AsnObject parameters)
	{
		super(new AsnObject[] {new AsnObjectIdentifier(AsnObjectIdentifier.ID_SHA256), parameters});
	}
}
