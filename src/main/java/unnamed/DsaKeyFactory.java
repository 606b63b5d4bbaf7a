package unnamed;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * @see java.security.KeyFactory
 */
public class DsaKeyFactory extends LunaKeyFactorySpi {
    /**
     * Translates a key specification to a Luna key.
     *
     * @param keySpec key specification
     *
     * @return		key after translation
     *
     * @exception InvalidKeySpecException	thrown if key specification is invalid
     *						or generation fails
     */
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        // An X.509 encoding may hold any algorithm, so the decoded key is checked and rejected
        // unless it is DSA.
        if (keySpec instanceof X509EncodedKeySpec) {
            LunaKey publicKey = decodePublicKey((X509EncodedKeySpec) keySpec);

            if (!publicKey.getAlgorithm().equals("DSA"))
                throw new InvalidKeySpecException("Encoded key is not a DSA key");

            // The cast throws ClassCastException, not InvalidKeySpecException, if the decoded key
            // is not a PublicKey.
            return (PublicKey) publicKey;
        }

        if (keySpec instanceof DSAPublicKeySpec) {
            DSAPublicKeySpec dsaSpec = (DSAPublicKeySpec) keySpec;
            return new LunaDSAPublicKey(dsaSpec.getY(), dsaSpec.getP(), dsaSpec.getQ(), dsaSpec.getG());
        }

        // A null spec ends here too, because instanceof is false for null.
        throw new InvalidKeySpecException("Unsupported key spec type: " + keySpec);
    }

    /**
     * Translates a key specification to a Luna key.
     *
     * @param keySpec		key specification
     *
     * @return		key after translation
     *
     * @exception InvalidKeySpecException	thrown if key specification is invalid
     *						or generation fails
     */
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
            throws InvalidKeySpecException {
        // PKCS#8 is the only private key spec accepted; DSAPrivateKeySpec falls through to the
        // exception below.
        if (keySpec instanceof PKCS8EncodedKeySpec) {
            byte[] encoded = ((PKCS8EncodedKeySpec) keySpec).getEncoded();

            try {
                // 1 is the DSA key type
                return LunaKey.injectPrivateKey(encoded, 1L);
            } catch (InvalidKeyException invalidKey) {
                // Wrapped so callers see only the InvalidKeySpecException this method declares.
                throw new InvalidKeySpecException("Invalid encoded key spec", invalidKey);
            } catch (com.rallelin.luna.LunaException luna) {
                Throwable nested = luna.getCause();

                // Only a cause of this type carrying code 19 is reported as a wrong key type.
                // Every other failure is rethrown unchanged.
                if ((nested != null) && (nested instanceof com.rallelin.luna.LunaCodedException) && (((com.rallelin.luna.LunaCodedException) nested).getErrorCode() == 19))
                    throw new InvalidKeySpecException("Encoded key is not a DSA key", luna);

                // The default view of this exception will be fine
                throw luna;
            }
        }

        throw new InvalidKeySpecException("Unsupported key spec type: "
                + keySpec.getClass());
    }

    /**
     * Returns a Luna DSAPublicKey from an existing DSAPublicKey.
     *
     * @param key	key to translate
     *
     * @return		key after translation
     */
    @Override
    protected Key translatePublicKey(PublicKey key) {
        // Throws ClassCastException for a key that is not a DSAPublicKey. The name check in
        // engineTranslateKey does not guarantee this interface.
        DSAPublicKey dsaKey = (DSAPublicKey) key;
        // A key whose getParams() returns null makes the next statement throw
        // NullPointerException.
        DSAParams params = dsaKey.getParams();

        return new LunaDSAPublicKey(dsaKey.getY(), params.getP(),
                params.getQ(), params.getG());
    }

    /**
     * Only allow DSA keys to be translated via this class.
     */
    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        // Case-insensitive, unlike the exact "DSA" match in engineGeneratePublic.
        if (!key.getAlgorithm().equalsIgnoreCase("DSA"))
            throw new InvalidKeyException("Incoming key is not a DSA key");

        return super.engineTranslateKey(key);
    }
}
