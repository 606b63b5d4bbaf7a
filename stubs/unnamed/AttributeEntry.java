package unnamed;

/**
 * Stands in for the bundled CMS library's Attribute: SEQUENCE { attrType OID, attrValues SET }.
 */
public class AttributeEntry
    extends DerSequence
{
    public AttributeEntry(AttributeName attrType, AsnSet attrValues)
    {
        addObject(attrType);
        addObject(attrValues);
    }

    public AttributeName getAttributeType()
    {
        return (AttributeName)getObjectAt(0);
    }
}
