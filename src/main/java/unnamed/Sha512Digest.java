package unnamed;

public final class Sha512Digest extends LunaPssParameters
{
    public Sha512Digest()
    {
        // Passes only the name "SHA512" to the superclass constructor.
        super("SHA512");
    }
}
