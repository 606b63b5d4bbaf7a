package unnamed;

/**
 * Standard DSA signature implementation.
 */

public class StandardDsaSignatureSpi extends DsaSignatureBase {
    /**
     * Creates a new StandardDsaSignatureSpi instance.
     */
    public StandardDsaSignatureSpi() {
        // Each instance gets its own engine and its own random source wrapper.
        super(AlgorithmConstants.DSA, new DsaSignatureEngine(),
                new SecureRandomWrap(new SecureRandomSource()));
    }
}
