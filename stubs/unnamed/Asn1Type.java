package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's encodable base class: anything that can give its
 * primitive ASN.1 form, and its DER encoding.
 */
public abstract class Asn1Type
    implements AttributeValue
{
    public abstract Asn1Value toAsn1Primitive();

    public Asn1Value toAsn1Object()
    {
        return toAsn1Primitive();
    }

    public byte[] getEncoded()
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        new DerOutputStream(bOut).writeObject(this);
        return bOut.toByteArray();
    }
}
