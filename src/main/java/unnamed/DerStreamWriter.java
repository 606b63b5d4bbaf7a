/*
 * Writes null as a null value, lets ASN.1 values encode themselves, converts attribute values to
 * their ASN.1 object before encoding, and rejects any other object with an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class DerStreamWriter extends DerOutputStream
{

    public DerStreamWriter(OutputStream out)
    {
        super(out);
    }

    @Override
    public void writeObject(Object obj)
            throws IOException
    {
        if (obj == null)
        {
            writeNull();
        }
        else if (obj instanceof Asn1Value)
        {
            ((Asn1Value)obj).encode(this);
        }
        else if (obj instanceof AttributeValue)
        {
            ((AttributeValue)obj).toAsn1Object().encode(this);
        }
        else
        {
            throw new IOException("object not ASN1Encodable");
        }
    }

}
