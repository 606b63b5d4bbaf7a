package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's SET parsers (also named BerSetParser): reads the
 * elements whole.
 */
public class DerSetParser
    extends AsnSet
{
    DerSetParser(Asn1InputStream in)
        throws IOException
    {
        super(in.readAll());
    }
}
