package unnamed;

import java.io.IOException;

/**
 * A header item followed by an optional tagged list, both read from an {@link AsnReader}.
 */
public class AsnPair {

    private AttributeName _header;
    private AsnTaggedList _body;

    /**
     * Reads exactly two objects in order. The second must be an AsnTaggedList or null, otherwise a
     * ClassCastException is thrown.
     */
    public AsnPair(AsnReader reader) throws IOException {
        _header = (AttributeName) reader.readObject();
        _body = (AsnTaggedList) reader.readObject();
    }

    public AttributeName getHeader() {
        return _header;
    }

    public AttributeValue getBodyItem(int tag) throws IOException {
        // A missing body yields null for every tag, not an exception.
        if (_body != null)
            return _body.getTaggedObject(tag, true);
        return null;
    }
}
