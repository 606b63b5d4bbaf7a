package unnamed;

public final class Sha512Digest2 extends NamedDigestSpi
{
    public Sha512Digest2()
    {
        // Selects the digest by the name SHA512 passed to the superclass.
        super("SHA512");
    }
}
