package unnamed;

/**
 * Stands in for the HSM provider's type of its certificates.
 */
public interface LunaCertificate
{
}
