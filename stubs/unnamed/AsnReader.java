package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's sequence reader, as AsnPair uses it: the next element,
 * or null at the end.
 */
public interface AsnReader
{
    AttributeValue readObject()
        throws IOException;
}
