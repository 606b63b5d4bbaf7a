package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's SET (also named AsnDerSet): elements in the order
 * given, tag 0x31.
 */
public class AsnSet
    extends AsnConstructed
{
    public AsnSet()
    {
    }

    public AsnSet(AttributeValue obj)
    {
        addObject(obj);
    }

    public AsnSet(EncodableVector v)
    {
        for (int i = 0; i != v.size(); i++)
        {
            addObject(v.get(i));
        }
    }

    /**
     * The set inside an implicitly tagged object.
     */
    static AsnSet getInstance(TaggedObject obj)
    {
        AsnSet set = new AsnSet();
        set.seq = AsnConstructed.getInstance(obj, false).seq;
        return set;
    }

    void encode(DerOutputStream out)
        throws IOException
    {
        out.writeEncoded(0x31, contents());
    }
}
