package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's constructed application-class object built from its
 * elements (what ExplicitTagHolder reads).
 */
public class TaggedObjectImpl
    extends ConstructedObjectHolder
{
    public TaggedObjectImpl(int tagNo, EncodableVector v)
        throws IOException
    {
        super(true, tagNo, new DerSequence(v).contents());
    }
}
