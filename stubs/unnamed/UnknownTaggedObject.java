package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's holder of a universal-class object it has no type
 * for: keeps the identifier and the raw contents, and writes them back unchanged.
 */
public class UnknownTaggedObject
    extends Asn1Object
{
    int tag;
    byte[] contents;

    public UnknownTaggedObject(boolean constructed, int tagNo, byte[] contents)
    {
        this.tag = (constructed ? 0x20 : 0) | tagNo;
        this.contents = contents;
    }

    void encode(DerOutputStream out)
        throws IOException
    {
        out.writeEncoded(tag, contents);
    }
}
