package unnamed;

/**
 * Stands in for the HSM provider's SHA512withECDSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class EcdsaSha512AlgorithmId extends SignatureAlgorithmId
{
}
