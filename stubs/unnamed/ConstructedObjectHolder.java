package unnamed;

/**
 * Stands in for the bundled ASN.1 library's application-class object: identifier and raw
 * contents.
 */
public class ConstructedObjectHolder
    extends UnknownTaggedObject
{
    public ConstructedObjectHolder(boolean constructed, int tagNo, byte[] contents)
    {
        super(constructed, tagNo, contents);
        tag |= 0x40;
    }
}
