/*
 * Builds the DSA signature base from the default identifier, a fresh parameter generator and a
 * wrapped secure random source.
 */
package unnamed;

public class DefaultDsaSignatureSpi extends DsaSignatureBase
{
    public DefaultDsaSignatureSpi()
    {
        super(CipherIds.DEFAULT,
            new ParamGenerator(),
            new SecureRandomWrap(new SecureRandomSource()));
    }
}
