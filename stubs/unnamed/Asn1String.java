package unnamed;

/**
 * Stands in for the bundled ASN.1 library's interface of its string types; DerT61String is the
 * only one here, and nothing is called through it.
 */
public interface Asn1String
{
}
