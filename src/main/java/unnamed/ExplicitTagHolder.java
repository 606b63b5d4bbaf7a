/*
 * Defers reading of a tagged element: it keeps the tag number and an input stream, and reads from
 * that stream only when getObject or toAsn1Object is called.
 */
package unnamed;

import java.io.IOException;

public class ExplicitTagHolder
    implements TaggedEncodable
{
    private final int _tagNo;
    private final Asn1InputStream _aIn;

    ExplicitTagHolder(
        int             tagNo,
        Asn1InputStream aIn)
    {
        _tagNo = tagNo;
        _aIn = aIn;
    }

    /**
     * @return the tagged object
     * @throws IOException
     */
    public AttributeValue getObject()
        throws IOException
    {
        return _aIn.readObject();
    }

    public Asn1Value toAsn1Object()
    {
        try
        {
            // Reads the rest of the stream and wraps it with the stored tag; the checked
            // IOException is rethrown unchecked because this method declares none.
            return new ApplicationTaggedObject(_tagNo, _aIn.readAll());
        }
        catch (IOException e)
        {
            throw new RuntimeProblem(e.getMessage(), e);
        }
    }
}
