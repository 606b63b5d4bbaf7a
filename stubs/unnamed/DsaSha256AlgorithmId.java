package unnamed;

/**
 * Stands in for the HSM provider's SHA256withDSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class DsaSha256AlgorithmId extends SignatureAlgorithmId
{
}
