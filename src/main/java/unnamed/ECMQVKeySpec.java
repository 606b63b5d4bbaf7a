package unnamed;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;

/**
 * This class holds the keys needed to perform an ECMQV agreement: a private
 * key, an ephemeral private key and, optionally, an ephemeral public key.
 * 
 */
public class ECMQVKeySpec implements ECMQVSpec, KeySpec {
    private PrivateKey ownPrivateKey;
    private PrivateKey ephemeralPrivateKey;
    private PublicKey ephemeralPublicKey;

    /**
     * Constructs an instance of an ECMQVKeySpec from the own and ephemeral
     * private keys.
     * 
     * @param ownPrivateKey
     *            the key to be used for the agreement
     * @param ephemeralPrivateKey
     *            the ephemeral private key used for the agreement
     */
    public ECMQVKeySpec(PrivateKey ownPrivateKey,
            PrivateKey ephemeralPrivateKey) {

        // The ephemeral public key is left null.
        this(ownPrivateKey, ephemeralPrivateKey, null);
    }

    /**
     * Constructs an instance of an ECMQVKeySpec from the own private key,
     * ephemeral private key and ephemeral public key.
     * 
     * @param ownPrivateKey
     *            the key to be used for the agreement
     * @param ephemeralPrivateKey
     *            the ephemeral private key used for the agreement
     * @param ephemeralPublicKey
     *            the ephemeral public key to be used for the agreement
     */
    public ECMQVKeySpec(PrivateKey ownPrivateKey,
            PrivateKey ephemeralPrivateKey, PublicKey ephemeralPublicKey) {

        // Keys are stored as given, with no null or algorithm checks.
        this.ownPrivateKey = ownPrivateKey;
        this.ephemeralPrivateKey = ephemeralPrivateKey;
        this.ephemeralPublicKey = ephemeralPublicKey;
    }

    /**
     * Returns the own private key for the agreement.
     * 
     * @return the own private key for the agreement
     */
    public PrivateKey getOwnPrivateKey() {
        return ownPrivateKey;
    }

    /**
     * Returns the ephemeral private key for the agreement.
     * 
     * @return the ephemeral private key for the agreement
     */
    public PrivateKey getEphemeralPrivateKey() {
        return ephemeralPrivateKey;
    }

    /**
     * Returns the ephemeral public key for the agreement.
     * 
     * @return the ephemeral public key for the agreement
     */
    public PublicKey getEphemeralPublicKey() {
        // Null when the two-argument constructor was used.
        return ephemeralPublicKey;
    }

    /**
     * Returns the name of the algorithm for this <code>KeySpec</code>. i.e.,
     * &quot;ECMQV&quot;
     * 
     * @return name of the algorithm for this  <code>KeySpec</code>
     */
    public String getAlgorithm() {
        return "ECMQV";
    }

    /**
     * Always returns <code>null</code>
     * 
     * @return null
     */
    public String getFormat() {
        return null;
    }

    /**
     * Always returns <code>null</code>
     * 
     * @return null
     */
    public byte[] getEncoded() {
        return null;
    }
}
