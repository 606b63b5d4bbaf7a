package unnamed;

import java.util.Vector;

/**
 * Stands in for the bundled ASN.1 library's list of encodables (also named Asn1Vector and
 * AsnCollection).
 */
public class EncodableVector
{
    private final Vector v = new Vector();

    public void add(AttributeValue obj)
    {
        v.addElement(obj);
    }

    public AttributeValue get(int i)
    {
        return (AttributeValue)v.elementAt(i);
    }

    public int size()
    {
        return v.size();
    }
}
