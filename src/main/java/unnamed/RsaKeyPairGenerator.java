/*
 * Generates RSA key pairs on a token through a pooled session and returns handle-backed public and
 * private key objects. Either initialize call sets the modulus size, which defaults to 2048. Only
 * the spec form sets the public exponent, which otherwise stays the single byte 3. The
 * SecureRandom argument is never used.
 */
package unnamed;

import com.rallelin.luna.LunaAPI;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

public class RsaKeyPairGenerator extends KeyPairGeneratorSpi {

    public RsaKeyPairGenerator() {
        this(0L);
    }

    /**
     * sessionFlags go unchanged into every generation call; the public constructor uses 0.
     */
    protected RsaKeyPairGenerator(long sessionFlags) {
        this.sessionFlags = sessionFlags;
    }

    public void initialize(int keySize, SecureRandom random) {
        this.keySize = keySize;
    }

    public void initialize(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (!(params instanceof RSAKeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Parameter spec is not a RSA spec.");
        }
        RSAKeyGenParameterSpec rsaSpec = (RSAKeyGenParameterSpec) params;
        BigInteger publicExponent = rsaSpec.getPublicExponent();
        // Only zero is rejected here; the exponent is not checked otherwise.
        if (BigInteger.ZERO.equals(publicExponent)) {
            throw new InvalidAlgorithmParameterException("Public exponent can't be zero");
        }
        int keySize = rsaSpec.getKeysize();
        if (keySize <= 0) {
            throw new InvalidAlgorithmParameterException("Invalid key size " + keySize);
        }

        // byte array can be signed or unsigned, (BigInt is signed).
        byte asn1EncodedExponent[] = publicExponent.toByteArray();
        if (asn1EncodedExponent[0] == 0) {
            // The only possible leading 00 is to retain signed BigInt
            this.publicExponent = new byte[asn1EncodedExponent.length - 1];
            System.arraycopy(asn1EncodedExponent, 1, this.publicExponent, 0,
                    this.publicExponent.length);
        } else {
            this.publicExponent = asn1EncodedExponent;
        }
        this.keySize = keySize;
    }

    /**
     * The session goes back to the pool in finally, even when generation throws. The first
     * returned handle becomes the public key and the second the private key, both bound to the
     * session's slot.
     */
    public KeyPair generateKeyPair() {
        LunaAPI api = com.rallelin.luna.LunaSessionManager.getInstance().getApi();
        com.rallelin.luna.Session session = com.rallelin.luna.SessionPool.acquire();
        try {
            int handlePair[] = api.GenerateRsaKeyPair(session.getHandle(), keySize,
                    publicExponent, sessionFlags);
            LunaRsaPublicKey publicKey = new LunaRsaPublicKey(handlePair[0],
                    session.getSlotId());
            LunaRSAPrivateKey privateKey = new LunaRSAPrivateKey(handlePair[1],
                    session.getSlotId());
            return new KeyPair(publicKey, privateKey);
        } finally {
            session.release();
        }
    }
    private int keySize = 2048;
    private byte publicExponent[] = {
        3
    };
    private final long sessionFlags;
}
