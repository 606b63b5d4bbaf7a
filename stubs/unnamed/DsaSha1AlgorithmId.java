package unnamed;

/**
 * Stands in for the HSM provider's SHA1withDSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class DsaSha1AlgorithmId extends SignatureAlgorithmId
{
}
