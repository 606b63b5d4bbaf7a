package unnamed;

/**
 * Stands in for the bundled CMS library's IssuerAndSerialNumber, one choice of
 * KeyAgreeRecipientIdentifier: kept as the sequence it was read from.
 */
public class AsnRecipientKeyId
    extends DerSequence
{
    AsnRecipientKeyId(AsnConstructed s)
    {
        seq = s.seq;
    }

    public static AsnRecipientKeyId getInstance(Object obj)
    {
        if (obj instanceof AsnRecipientKeyId)
        {
            return (AsnRecipientKeyId)obj;
        }
        return new AsnRecipientKeyId((AsnConstructed)obj);
    }
}
