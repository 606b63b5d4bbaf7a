/*
 * Passes the name "SHA512" to the shared digest base class.
 */
package unnamed;

public final class Sha512Digest extends NamedDigestSpi
{
    public Sha512Digest()
    {
        super("SHA512");
    }
}
