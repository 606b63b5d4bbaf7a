package unnamed;

/**
 * Stands in for the bundled CMS library's IssuerAndSerialNumber, one choice of
 * KeyAgreeRecipientIdentifier: kept as the sequence it was read from.
 */
public class AsnIssuerSerial
    extends DerSequence
{
    AsnIssuerSerial(AsnConstructed s)
    {
        seq = s.seq;
    }

    public static AsnIssuerSerial getInstance(Object obj)
    {
        if (obj instanceof AsnIssuerSerial)
        {
            return (AsnIssuerSerial)obj;
        }
        return new AsnIssuerSerial((AsnConstructed)obj);
    }
}
