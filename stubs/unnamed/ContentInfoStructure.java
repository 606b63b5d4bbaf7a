package unnamed;

/**
 * Stands in for the bundled CMS library's ContentInfo, also used for the encapsulated content:
 * SEQUENCE { contentType OID, content [0] EXPLICIT ANY OPTIONAL }.
 */
public class ContentInfoStructure
    extends DerSequence
{
    public ContentInfoStructure(AttributeName contentType, AttributeValue content)
    {
        addObject(contentType);
        addObject(new TaggedObject(true, 0, content));
    }

    ContentInfoStructure(AsnConstructed s)
    {
        seq = s.seq;
    }

    public static ContentInfoStructure getInstance(Object obj)
    {
        if (obj instanceof ContentInfoStructure)
        {
            return (ContentInfoStructure)obj;
        }
        return new ContentInfoStructure((AsnConstructed)obj);
    }

    public AttributeName getContentType()
    {
        return (AttributeName)getObjectAt(0);
    }

    /**
     * @return the content, null when absent
     */
    public Asn1Value getContent()
    {
        return size() > 1 ? ((TaggedObject)getObjectAt(1)).getObject() : null;
    }
}
