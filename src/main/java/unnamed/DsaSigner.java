package unnamed;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;

/**
 * The base interface for DSA style signers.
 */
public interface DsaSigner {
    /**
     * Initialise the signer.
     *
     * @param forSigning true if we generating r and s, false if verifying.
     * @param params     parameters for signature generation/verification.
     */
    void initialize(boolean forSigning, CipherParameters params);

    /**
     * Generate a signature for the given message using the key we were
     * initialised with.
     *
     * @param message the message that will be verified later.
     */
    BigInteger[] generateSignature(byte[] message);

    /**
     * Return true if the value r and s represent a DSA signature for
     * the passed in message.
     */
    boolean verifySignature(byte[] message, BigInteger r, BigInteger s);
}
