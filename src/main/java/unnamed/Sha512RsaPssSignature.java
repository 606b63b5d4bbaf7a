package unnamed;

public final class Sha512RsaPssSignature extends LunaPssParameters
{
    public Sha512RsaPssSignature()
    {
        // Passes only the name "SHA512" to the superclass constructor.
        super("SHA512");
    }
}
