package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's application-class object: identifier and raw
 * contents, given as bytes or, constructed, as the elements they encode.
 */
public class ApplicationTaggedObject
    extends UnknownTaggedObject
{
    public ApplicationTaggedObject(boolean constructed, int tagNo, byte[] contents)
    {
        super(constructed, tagNo, contents);
        tag |= 0x40;
    }

    public ApplicationTaggedObject(int tagNo, EncodableVector v)
        throws IOException
    {
        this(true, tagNo, new DerSequence(v).contents());
    }
}
