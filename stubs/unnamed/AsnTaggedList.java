package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's tagged-object reader, as AsnPair uses it: the object
 * inside the tag, read explicitly or implicitly as the given universal tag.
 */
public interface AsnTaggedList
{
    AttributeValue getTaggedObject(int tag, boolean explicit)
        throws IOException;
}
