package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the bundled ASN.1 library's parser of a context-specific tagged object, read
 * whole from its stream. Primitive contents are kept as octets; constructed contents holding one
 * element are taken as that element explicitly tagged, otherwise as an implicit sequence.
 */
public class TaggedObjectParser
    extends TaggedObject
{
    TaggedObjectParser(int tag, int tagNo, InputStream in)
        throws IOException
    {
        super(false, tagNo, null);
        if ((tag & 0x20) == 0)
        {
            obj = new Asn1OctetHolder(((LimitedInputStream)in).toByteArray());
        }
        else
        {
            EncodableVector v = new Asn1InputStream(in).readAll();
            explicit = v.size() == 1;
            obj = explicit ? v.get(0) : new DerSequence(v);
        }
    }
}
