package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's parser of a constructed OCTET STRING: its octets are
 * those of the octet strings inside, one after the other.
 */
public class BerOctetString
    extends Asn1OctetHolder
{
    BerOctetString(Asn1InputStream in)
        throws IOException
    {
        super(join(in.readAll()));
    }

    private static byte[] join(EncodableVector parts)
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        for (int i = 0; i != parts.size(); i++)
        {
            bOut.write(((Asn1OctetHolder)parts.get(i)).getOctets());
        }
        return bOut.toByteArray();
    }
}
