package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's optional NULL, as ExplicitNull extends it:
 * its default encoding leaves the NULL out.
 */
public class OptionalNull
    extends Asn1Null
{
    void encode(DerOutputStream out)
        throws IOException
    {
    }
}
