package unnamed;

/**
 * Stands in for the HSM provider's SHA384withECDSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class EcdsaSha384AlgorithmId extends SignatureAlgorithmId
{
}
