package unnamed;

/**
 * Stands in for the HSM provider's MGF1 AlgorithmIdentifier: a SEQUENCE of the MGF1 OID and the
 * hash AlgorithmIdentifier.
 */
public class Mgf1Identifier extends AsnSequence
{
	public Mgf1Identifier(AsnObject hashAlgorithm)
	{
		super(new AsnObject[] {new AsnObjectIdentifier(AsnObjectIdentifier.ID_MGF1), hashAlgorithm});
	}
}
