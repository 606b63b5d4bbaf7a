package unnamed;

/**
 * Implemented by attribute values that can produce their ASN.1 structure.
 */
public interface AttributeValue
  {
    /**
     * @return the ASN.1 structure of this value.
     */
    Asn1Value toAsn1Object();
  }
