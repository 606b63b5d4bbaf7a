package unnamed;

/**
 * Stands in for the bundled ASN.1 library's GeneralName: one tagged alternative of the choice,
 * kept as the tagged object it was read from.
 */
public class GeneralName
    extends TaggedObject
    implements Asn1Choice
{
    GeneralName(TaggedObject obj)
    {
        super(obj.explicit, obj.tagNo, obj.obj);
    }

    public static GeneralName getInstance(Object obj)
    {
        if (obj instanceof GeneralName)
        {
            return (GeneralName)obj;
        }
        return new GeneralName((TaggedObject)obj);
    }
}
