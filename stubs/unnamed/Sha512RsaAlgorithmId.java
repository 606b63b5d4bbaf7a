package unnamed;

/**
 * Stands in for the HSM provider's SHA512withRSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class Sha512RsaAlgorithmId extends SignatureAlgorithmId
{
}
