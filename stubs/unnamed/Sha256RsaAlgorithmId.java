package unnamed;

/**
 * Stands in for the HSM provider's SHA256withRSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class Sha256RsaAlgorithmId extends SignatureAlgorithmId
{
}
