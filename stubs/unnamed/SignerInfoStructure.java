package unnamed;

/**
 * Stands in for the bundled CMS library's SignerInfo: SEQUENCE { version, sid, digestAlgorithm,
 * ... }, kept as the sequence it was read from.
 */
public class SignerInfoStructure
    extends DerSequence
{
    SignerInfoStructure(AsnConstructed s)
    {
        seq = s.seq;
    }

    public static SignerInfoStructure getInstance(Object obj)
    {
        if (obj instanceof SignerInfoStructure)
        {
            return (SignerInfoStructure)obj;
        }
        return new SignerInfoStructure((AsnConstructed)obj);
    }

    public AlgorithmId getDigestAlgorithm()
    {
        return new AlgorithmId((AsnConstructed)getObjectAt(2));
    }
}
