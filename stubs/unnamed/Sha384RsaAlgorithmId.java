package unnamed;

/**
 * Stands in for the HSM provider's SHA384withRSA algorithm identifier; SignatureAlgorithmId holds its
 * name and OID.
 */
public class Sha384RsaAlgorithmId extends SignatureAlgorithmId
{
}
