package unnamed;

/**
 * Stands in for the bundled ASN.1 library's interface of an application-tagged object read from a
 * stream (ExplicitTagHolder).
 */
public interface TaggedEncodable
    extends AttributeValue
{
}
