/*
 * Fixes the digest of the parent PSS signature to SHA512 by passing that name to its constructor.
 */
package unnamed;

public final class Sha512RsaPssSignature extends LunaPssSignature
{
    public Sha512RsaPssSignature()
    {
        super("SHA512");
    }
}
