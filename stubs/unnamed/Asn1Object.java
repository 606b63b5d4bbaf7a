package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stands in for the bundled ASN.1 library's object base (also named AsnPrimitive): two values are
 * equal when their DER encodings are; subclasses may compare more directly.
 */
public abstract class Asn1Object
    extends Asn1Value
{
    boolean asn1Equals(Asn1Value o)
    {
        try
        {
            return Arrays.equals(getEncoded(), o.getEncoded());
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public int hashCode()
    {
        try
        {
            return Arrays.hashCode(getEncoded());
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    public boolean equals(Object o)
    {
        return o instanceof AttributeValue && asn1Equals(((AttributeValue)o).toAsn1Object());
    }
}
