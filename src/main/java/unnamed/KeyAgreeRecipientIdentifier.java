/*
 * An ASN.1 choice between an issuer-and-serial form and a recipient key form; each constructor
 * sets one field and nulls the other. getInstance picks the form from the input's shape, and
 * toAsn1Primitive writes the set form back in the matching shape.
 */
package unnamed;

public class KeyAgreeRecipientIdentifier extends Asn1Type
    implements Asn1Choice
{
    private AsnIssuerSerial  issuerSerial;
    private AsnRecipientKey  recipientKeyId;

    public static KeyAgreeRecipientIdentifier getInstance(TaggedObject tagged, boolean explicit)
    {
        // Reads the tagged contents as a constructed object, which the general getInstance maps to
        // the issuer-and-serial form.
        return getInstance(AsnConstructed.getInstance(tagged, explicit));
    }

    public static KeyAgreeRecipientIdentifier getInstance(Object obj)
    {
        if (obj == null || (obj instanceof KeyAgreeRecipientIdentifier))
        {
            return (KeyAgreeRecipientIdentifier)obj;
        }

        // A constructed object is taken as the issuer-and-serial form.
        if (obj instanceof AsnConstructed)
        {
            return new KeyAgreeRecipientIdentifier(AsnIssuerSerial.getInstance(obj));
        }

        if (obj instanceof TaggedObject)
        {
            // Only tag 0 selects the key form; any other tag number falls through to the
            // exception.
            if (((TaggedObject)obj).getTagNo() == 0)
            {
                return new KeyAgreeRecipientIdentifier(AsnRecipientKey.getInstance((TaggedObject)obj, false));
            }
        }

        // Null was already returned above, so getClass here cannot meet a null argument.
        throw new IllegalArgumentException("Invalid KeyAgreeRecipientIdentifier: " + obj.getClass().getName());
    }

    public KeyAgreeRecipientIdentifier(AsnIssuerSerial issuerSerial)
    {
        this.issuerSerial = issuerSerial;
        this.recipientKeyId = null;
    }

    public KeyAgreeRecipientIdentifier(AsnRecipientKey recipientKey)
    {
        this.issuerSerial = null;
        this.recipientKeyId = recipientKey;
    }

    public AsnIssuerSerial getIssuerSerial()
    {
        return issuerSerial;
    }

    public AsnRecipientKey getRecipientKeyId()
    {
        return recipientKeyId;
    }

    @Override
    public Asn1Value toAsn1Primitive()
    {
        if (issuerSerial != null)
        {
            return issuerSerial.toAsn1Primitive();
        }
        else
        {
            // Implicit tag 0, the same shape that getInstance reads back as the key form.
            return new TaggedObject(false, 0, recipientKeyId);
        }
    }
}
