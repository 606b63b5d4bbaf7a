package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's EXTERNAL (universal tag 8) parser: the elements are
 * read whole and kept as the object's contents.
 */
public class BerExternal
    extends UnknownTaggedObject
{
    BerExternal(Asn1InputStream in)
        throws IOException
    {
        super(true, 8, new DerSequence(in.readAll()).contents());
    }
}
