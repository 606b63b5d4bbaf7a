package unnamed;

/**
 * Stands in for the HSM provider's SHA-384 AlgorithmIdentifier: a SEQUENCE of its OID and the
 * given parameters.
 */
public class Sha384Identifier extends AsnSequence
{
	public Sha384Identifier(AsnObject parameters)
	{
		super(new AsnObject[] {new AsnObjectIdentifier(AsnObjectIdentifier.ID_SHA384), parameters});
	}
}
