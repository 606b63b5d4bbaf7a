package unnamed;

import java.io.OutputStream;

/**
 * Stands in for the other of the bundled ASN.1 library's output streams that ExplicitNull
 * writes an explicit NULL to.
 */
public class ParameterNullSink
    extends DerOutputStream
{
    public ParameterNullSink(OutputStream out)
    {
        super(out);
    }
}
