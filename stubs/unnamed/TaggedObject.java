package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's context-specific tagged object (also named
 * Asn1TaggedHolder and DerTaggedObject). Explicit: the tag wraps the whole encoding of the object;
 * implicit: the tag replaces the object's own.
 */
public class TaggedObject
    extends Asn1Object
{
    int tagNo;
    boolean explicit;
    AttributeValue obj;

    public TaggedObject(boolean explicit, int tagNo, AttributeValue obj)
    {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.obj = obj;
    }

    public int getTagNo()
    {
        return tagNo;
    }

    public Asn1Value getObject()
    {
        return obj.toAsn1Object();
    }

    void encode(DerOutputStream out)
        throws IOException
    {
        byte[] inner = getObject().getEncoded();
        if (explicit)
        {
            out.writeEncoded(0xa0 | tagNo, inner);
        }
        else
        {
            // keeps the constructed bit of the object's own identifier
            inner[0] = (byte)(0x80 | (inner[0] & 0x20) | tagNo);
            out.write(inner);
        }
    }
}
