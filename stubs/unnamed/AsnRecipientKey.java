package unnamed;

/**
 * Stands in for the bundled CMS library's RecipientKeyIdentifier, the [0] choice of
 * KeyAgreeRecipientIdentifier: kept as the sequence it was read from.
 */
public class AsnRecipientKey
    extends DerSequence
{
    AsnRecipientKey(AsnConstructed s)
    {
        seq = s.seq;
    }

    public static AsnRecipientKey getInstance(TaggedObject obj, boolean explicit)
    {
        return new AsnRecipientKey(AsnConstructed.getInstance(obj, explicit));
    }
}
