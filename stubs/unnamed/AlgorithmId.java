package unnamed;

/**
 * Stands in for the bundled CMS library's AlgorithmIdentifier, the type of
 * SignerInfoStructure.getDigestAlgorithm() (its name is not in the bundle): the algorithm's OID,
 * then any parameters.
 */
public class AlgorithmId
    extends DerSequence
{
    AlgorithmId(AttributeName algorithm)
    {
        super(algorithm);
    }

    AlgorithmId(AsnConstructed s)
    {
        seq = s.seq;
    }

    public AttributeName getAlgorithm()
    {
        return (AttributeName)getObjectAt(0);
    }
}
