package unnamed;

import java.io.OutputStream;

/**
 * Stands in for one of the bundled ASN.1 library's output streams that ExplicitNull
 * writes an explicit NULL to.
 */
public class ExplicitNullSink
    extends DerOutputStream
{
    public ExplicitNullSink(OutputStream out)
    {
        super(out);
    }
}
