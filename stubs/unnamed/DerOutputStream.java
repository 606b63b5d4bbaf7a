package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the bundled ASN.1 library's DER output stream (also named DerWriter and
 * EncodingSink): writes identifier, definite length and contents octets.
 */
public class DerOutputStream
    extends FilterOutputStream
{
    public DerOutputStream(OutputStream out)
    {
        super(out);
    }

    void writeEncoded(int tag, byte[] contents)
        throws IOException
    {
        write(tag);
        int length = contents.length;
        if (length > 127)
        {
            int size = 0;
            for (int rest = length; rest != 0; rest >>>= 8)
            {
                size++;
            }
            write(0x80 | size);
            for (int i = size - 1; i >= 0; i--)
            {
                write(length >>> (8 * i));
            }
        }
        else
        {
            write(length);
        }
        out.write(contents);
    }

    void writeNull()
        throws IOException
    {
        writeEncoded(5, new byte[0]);
    }

    /**
     * A null or non-encodable object fails the cast here; BouncyCastle's DEROutputStream writes
     * NULL or throws IOException.
     */
    public void writeObject(Object obj)
        throws IOException
    {
        ((AttributeValue)obj).toAsn1Object().encode(this);
    }
}
