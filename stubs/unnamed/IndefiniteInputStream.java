package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the bundled ASN.1 library's indefinite-length stream: the contents of an
 * indefinite-length element, ending at its end-of-contents octets 00 00. These are looked for
 * only where an element may start: setDefiniteLengthMode(false) turns the check off once a tag has
 * been read, and the element's own stream turns it back on (true) when the element ends.
 */
class IndefiniteInputStream
    extends InputStream
{
    private final InputStream in;
    private boolean atElementStart = true;
    private boolean ended;
    private int next = -1;

    IndefiniteInputStream(InputStream in)
    {
        this.in = in;
    }

    void setDefiniteLengthMode(boolean atElementStart)
    {
        this.atElementStart = atElementStart;
    }

    public int read()
        throws IOException
    {
        if (ended)
        {
            return -1;
        }
        int b = readByte();
        if (atElementStart && b == 0)
        {
            next = readByte();
            if (next == 0)
            {
                ended = true;
                LimitedInputStream.elementEnded(in);
                return -1;
            }
        }
        return b;
    }

    private int readByte()
        throws IOException
    {
        int b = next;
        next = -1;
        if (b < 0)
        {
            b = in.read();
        }
        if (b < 0)
        {
            throw new EOFException("end-of-contents octets missing");
        }
        return b;
    }
}
