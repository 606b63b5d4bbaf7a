package unnamed;

/**
 * Stands in for the HSM provider's SHA224withECDSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class EcdsaSha224AlgorithmId extends SignatureAlgorithmId
{
}
