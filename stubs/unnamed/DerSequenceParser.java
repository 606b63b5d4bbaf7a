package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's SEQUENCE parsers (also named BerSequenceParser): reads
 * the elements whole.
 */
public class DerSequenceParser
    extends DerSequence
{
    DerSequenceParser(Asn1InputStream in)
        throws IOException
    {
        super(in.readAll());
    }
}
