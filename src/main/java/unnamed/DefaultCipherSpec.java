package unnamed;

public class DefaultCipherSpec extends BaseCipher
{
    public DefaultCipherSpec()
    {
        // Each instance gets its own parameter generator and random source.
        super(CipherIds.DEFAULT,
            new ParamGenerator(),
            new SecureRandomWrap(new SecureRandomSource()));
    }
}
