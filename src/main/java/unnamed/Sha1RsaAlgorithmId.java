/*
 * Algorithm identifier fixed to SHA1withRSA. The value constructor sets the name, the identifier
 * and the caller's parameters and then calls validate, while the byte constructors hand off to the
 * superclass. parseContents rejects any other identifier and any parameters that are not a null
 * value.
 */
package unnamed;

public class Sha1RsaAlgorithmId extends SignatureAlgorithmId
{
    private final String algorithmName = "SHA1withRSA";

    public Sha1RsaAlgorithmId()
    {
        // Leaves all three fields null, an empty identifier with nothing set.
        name = null;
        oid = null;
        parameters = null;
    }

    public Sha1RsaAlgorithmId(AsnObject asnVal)
    {
        name = "SHA1withRSA";
        this.oid = new AsnObjectIdentifier(AsnObjectIdentifier.SHA1_WITH_RSA);
        this.parameters = asnVal;
        validate();
    }

    public Sha1RsaAlgorithmId(byte[] data, int offset, int length)
    {
        super(data, offset, length);
    }

    public Sha1RsaAlgorithmId(byte[] content) {
        super(content, 0, content.length);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        return sb.append("AsnAlgorithmIdentifierSHA1withRSA()").toString();
    }

    @Override
    protected void parseContents(byte[] der, AsnObject derObj)
    {
        // The superclass parse fills oid and parameters first, so the checks below can read them.
        super.parseContents(der, derObj);

        if (!oid.matches(AsnObjectIdentifier.SHA1_WITH_RSA))
        {
            throw new AsnParseException("Wrong OID for an SHA1withRSA algorithm identifier");
        }
        if (!(parameters instanceof AsnNull))
        {
            throw new AsnParseException("SHA1withRSA AlgorithmIdentifier sequence has wrong parameters");
        }
    }

}
