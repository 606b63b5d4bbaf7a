package unnamed;

/**
 * Stands in for the HSM provider's SHA1withECDSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class EcdsaSha1AlgorithmId extends SignatureAlgorithmId
{
}
