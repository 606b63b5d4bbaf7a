package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's encodable primitive (also named TimeValue): a value
 * that writes its own tag, length and contents.
 */
public abstract class Asn1Value
    extends Asn1Type
{
    public Asn1Value toAsn1Primitive()
    {
        return this;
    }

    abstract void encode(DerOutputStream out)
        throws IOException;
}
