package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the bundled ASN.1 library's definite-length stream: the next length bytes of the
 * stream below, then end of stream. Used up, it tells an IndefiniteInputStream below it that an
 * element ended there.
 */
class LimitedInputStream
    extends InputStream
{
    private final InputStream in;
    private int remaining;

    LimitedInputStream(InputStream in, int length)
    {
        this.in = in;
        this.remaining = length;
    }

    int getLimit()
    {
        return remaining;
    }

    public int read()
        throws IOException
    {
        if (remaining == 0)
        {
            elementEnded(in);
            return -1;
        }
        int b = in.read();
        if (b < 0)
        {
            throw new EOFException("DER length past end of data");
        }
        remaining--;
        return b;
    }

    byte[] toByteArray()
        throws IOException
    {
        byte[] bytes = new byte[remaining];
        for (int i = 0; i != bytes.length; i++)
        {
            bytes[i] = (byte)read();
        }
        elementEnded(in);
        return bytes;
    }

    static void elementEnded(InputStream in)
    {
        if (in instanceof IndefiniteInputStream)
        {
            ((IndefiniteInputStream)in).setDefiniteLengthMode(true);
        }
    }
}
