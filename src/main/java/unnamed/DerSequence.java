/*
 * Collects items in order and encodes them as a sequence: each element is written into a memory
 * buffer, and the whole buffer is then written under tag 48, the constructed SEQUENCE tag.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class DerSequence extends AsnConstructed
{
    public DerSequence() {
    }

    public DerSequence(AttributeValue asn1Encodable)
    {
        addObject(asn1Encodable);
    }

    public DerSequence(EncodableVector encodableVector)
    {
        for (int i = 0; i != encodableVector.size(); i++)
        {
            addObject(encodableVector.get(i));
        }
    }

    public DerSequence(AttributeValue[] array)
    {
        for (int i = 0; i != array.length; i++)
        {
            addObject(array[i]);
        }
    }

    @Override
    void encode(DerOutputStream derOut)
            throws IOException
    {
        // The contents are buffered first because their total length must be known before the
        // outer header can be written.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DerOutputStream         dOut = new DerOutputStream(bOut);
        Enumeration             e = getObjects();

        while (e.hasMoreElements())
        {
            Object  obj = e.nextElement();

            dOut.writeObject(obj);
        }

        // Closing flushes the inner stream so toByteArray sees every element.
        dOut.close();

        derOut.writeEncoded(48, bOut.toByteArray());
    }
}
