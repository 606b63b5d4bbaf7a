package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stands in for the bundled ASN.1 library's SEQUENCE base (also named AsnTagged, and
 * AsnSequence in SignedDataParser): an ordered list of elements.
 */
public abstract class AsnConstructed
    extends Asn1Object
{
    Vector seq = new Vector();

    /**
     * The sequence inside a tagged object. Read implicitly, a tag that was parsed as explicit
     * (one element) holds a sequence of that one element.
     */
    public static AsnConstructed getInstance(TaggedObject obj, boolean explicit)
    {
        if (explicit || !obj.explicit)
        {
            return (AsnConstructed)obj.getObject();
        }
        return new DerSequence(obj.getObject());
    }

    protected void addObject(AttributeValue obj)
    {
        seq.addElement(obj);
    }

    public Enumeration getObjects()
    {
        return seq.elements();
    }

    public AttributeValue getObjectAt(int index)
    {
        return (AttributeValue)seq.elementAt(index);
    }

    public int size()
    {
        return seq.size();
    }

    /**
     * The elements' encodings one after the other.
     */
    byte[] contents()
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DerOutputStream dOut = new DerOutputStream(bOut);
        for (int i = 0; i != size(); i++)
        {
            dOut.writeObject(getObjectAt(i));
        }
        return bOut.toByteArray();
    }
}
