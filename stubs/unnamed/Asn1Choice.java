package unnamed;

/**
 * Stands in for the bundled ASN.1 library's marker for CHOICE types (also named RecipientInfo).
 */
public interface Asn1Choice
{
}
