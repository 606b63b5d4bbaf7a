package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's parser of a primitive OCTET STRING: reads its octets.
 */
public class DerOctetString
    extends Asn1OctetHolder
{
    DerOctetString(LimitedInputStream in)
        throws IOException
    {
        super(in.toByteArray());
    }
}
