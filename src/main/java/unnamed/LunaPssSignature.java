/*
 * Sets up a PSS signature mechanism for one of five fixed hash names and supplies its parameter
 * bytes. The constructor maps the hash name to a hash id and an MGF1 index and loads default PSS
 * parameters from the provider named LunaProvider; engineSetParameter can later replace them.
 * getMechanismParameters takes the bytes from the superclass and passes them through
 * buildParameterBytes, which puts the two ids in front.
 */
package unnamed;

import com.rallelin.luna.LunaAPI;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PSSParameterSpec;

/**
 * An RSASSA-PSS signature over the given hash, with PSS algorithm parameters.
 */

public abstract class LunaPssSignature extends MechanismSignatureSpi {
    // hash mechanism id
    private final long hashId;

    // MGF1 variant matching the hash
    private final long hashIndex;

    /**
     * Creates a new PSS signature for the given hash algorithm.
     */
    public LunaPssSignature(String hashAlgorithm) {
        // RSA PKCS PSS mechanism
        super(13L, hashAlgorithm);

        // Names are matched exactly and case-sensitively, so only these five spellings are
        // accepted; "SHA-256" or "sha256" falls through to the exception before any parameters are
        // set.
        if (hashAlgorithm.equals("SHA1")) {
            hashId = 544L;
            hashIndex = 1L;
        } else if (hashAlgorithm.equals("SHA224")) {
            hashId = 597L;
            hashIndex = 5L;
        } else if (hashAlgorithm.equals("SHA256")) {
            hashId = 592L;
            hashIndex = 2L;
        } else if (hashAlgorithm.equals("SHA384")) {
            hashId = 608L;
            hashIndex = 3L;
        } else if (hashAlgorithm.equals("SHA512")) {
            hashId = 624L;
            hashIndex = 4L;
        } else {
            throw new com.rallelin.luna.LunaException("Invalid hash algorithm "
                    + hashAlgorithm);
        }

        try {
            parameters = AlgorithmParameters.getInstance(
                    "PSS", "LunaProvider");
            // Default parameters use a salt length of 0 until engineSetParameter replaces them.
            parameters.init(new PSSParameterSpec(0));
        } catch (NoSuchAlgorithmException nsaxc) {
            throw new com.rallelin.luna.LunaException("PSS algorithm not found in Luna provider", nsaxc);
        } catch (NoSuchProviderException nspxc) {
            throw new com.rallelin.luna.LunaException("Luna provider not configured", nspxc);
        } catch (InvalidParameterSpecException ispxc) {
            throw new com.rallelin.luna.LunaException("Bad default parameters", ispxc);
        }
    }

    /**
     * Returns my parameters information.
     *
     * @return		information on my parameters
     */
    @Override
    protected byte[] getMechanismParameters() {
        // The superclass bytes must be exactly four long, or buildParameterBytes throws.
        return buildParameterBytes(super.getMechanismParameters());
    }

    /**
     * Initializes this algorithm's parameters using a parameter spec.
     *
     * @param paramSpec	AlgorithmParameterSpec to use to initialize parameters
     */
    protected void engineSetParameter(AlgorithmParameterSpec paramSpec)
            throws InvalidAlgorithmParameterException {
        if (paramSpec == null) {
            throw new InvalidAlgorithmParameterException(
                    "Parameter spec is null");
        }

        // A new parameters object is initialised first and assigned only on success, so a rejected
        // spec leaves the previous parameters in place.
        try {
            AlgorithmParameters saved = AlgorithmParameters.getInstance("PSS", "LunaProvider");

            saved.init(paramSpec);
            parameters = saved;
        } catch (InvalidParameterSpecException ispxc) {
            throw new InvalidAlgorithmParameterException("Bad parameter spec", ispxc);
        } catch (NoSuchAlgorithmException nsaxc) {
            throw new com.rallelin.luna.LunaException("PSS algorithm not found in Luna provider", nsaxc);
        } catch (NoSuchProviderException nspxc) {
            throw new com.rallelin.luna.LunaException("Luna provider not configured", nspxc);
        }
    }

    protected byte[] buildParameterBytes(byte[] mechInfo) {
        if (mechInfo.length != 4)
        {
            throw new com.rallelin.luna.LunaException("PSS salt length must be an integer");
        }

        // Layout is hash id in bytes 0-3, MGF1 index in bytes 4-7 and the four input bytes in
        // 8-11; for SHA256 that is 592, then 2, then the input. The long ids fit in an int, so the
        // casts lose nothing.
        byte[] synthesized = new byte[12];

        LunaAPI.putInt(synthesized, 0, (int) hashId);
        LunaAPI.putInt(synthesized, 4, (int) hashIndex);

        System.arraycopy(mechInfo, 0, synthesized, 8, mechInfo.length);
        return synthesized;
    }

    @Override
    protected byte[] transformMechanismParameters(byte[] decoded) {
        // Decoded parameters are returned as they are.
        return decoded;
    }

}
