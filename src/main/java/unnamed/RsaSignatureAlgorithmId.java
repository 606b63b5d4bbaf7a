package unnamed;

public class RsaSignatureAlgorithmId extends SignatureAlgorithmId
{
    private final String algorithmName = "SHA1withRSA";

    /**
     * Leaves name, oid and parameters all null.
     */
    public RsaSignatureAlgorithmId()
    {
        name = null;
        oid = null;
        parameters = null;
    }

    /**
     * Builds the identifier with the SHA1withRSA OID and the given parameters.
     */
    public RsaSignatureAlgorithmId(AsnObject asnVal)
    {
        name = "SHA1withRSA";
        this.oid = new AsnObjectIdentifier(AsnObjectIdentifier.SHA1_WITH_RSA);
        this.parameters = asnVal;
        validate();
    }

    public RsaSignatureAlgorithmId(byte[] data, int offset, int length)
    {
        super(data, offset, length);
    }

    public RsaSignatureAlgorithmId(byte[] content) {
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
        super.parseContents(der, derObj);

        // A parsed identifier must carry the SHA1withRSA OID and NULL parameters, or
        // AsnParseException is thrown.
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
