package unnamed;

import java.io.IOException;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * Stands in for the bundled ASN.1 library's OBJECT IDENTIFIER (also named AsnItem, AsnObjectId
 * and ObjectId), made from its dotted string; BouncyCastle encodes it.
 */
public class AttributeName
    extends Asn1Object
{
    private final String id;

    public AttributeName(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public String toString()
    {
        return id;
    }

    void encode(DerOutputStream out)
        throws IOException
    {
        out.write(new DERObjectIdentifier(id).getEncoded());
    }
}
