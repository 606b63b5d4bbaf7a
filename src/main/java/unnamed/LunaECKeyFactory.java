/*
 * Builds token-backed EC keys from standard key specs: public keys from X.509 encodings or from a
 * point plus curve parameters, private keys only from PKCS#8 encodings. Key translation first
 * checks the incoming algorithm name and then hands off to the base factory.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * This KeyFactorySpi implements a cryptoki-backed keyfactory which uses ECC
 * key specs.
 * 
 */
public class LunaECKeyFactory extends LunaKeyFactorySpi {

    protected PublicKey engineGeneratePublic(KeySpec keySpec)
            throws InvalidKeySpecException {

        // The decoded key's algorithm is matched exactly and case-sensitively here, while
        // engineTranslateKey compares ignoring case.
        if (keySpec instanceof X509EncodedKeySpec) {
            LunaKey key = decodePublicKey((X509EncodedKeySpec) keySpec);
            if (key.getAlgorithm().equals("EC") || key.getAlgorithm().equals("ECDSA")) {
                return (PublicKey) key;
            }

            throw new InvalidKeySpecException("Encoded key is not an EC key");
        } else if (keySpec instanceof ECPublicKeySpec) {
            ECPublicKeySpec ecPublicKeySpec = (ECPublicKeySpec) keySpec;

            // The key is built from the spec's point W and its curve parameters.
            return new LunaECPublicKey(ecPublicKeySpec.getW(), ecPublicKeySpec
                    .getParams());
        } else {
            throw new InvalidKeySpecException("Unsupported key spec type: "
                    + keySpec);
        }
    }

    protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
            throws InvalidKeySpecException {

        if (keySpec instanceof PKCS8EncodedKeySpec) {
            byte[] keyData = ((PKCS8EncodedKeySpec) keySpec).getEncoded();
            try {
                // Parse errors become InvalidKeySpecException with the cause attached.
                return new PKCS8KeyParser(keyData).getPrivateKey();
            } catch (AsnParseException e) {
                throw new InvalidKeySpecException("Invalid encoded key spec", e);
            } catch (com.rallelin.luna.LunaException e) {
                // A token failure is reported as a spec problem only when its cause is a coded
                // exception carrying code 19; any other LunaException propagates unchanged.
                Throwable t = e.getCause();

                // Error code 19 from the token means the key data does not fit an EC key
                if (t != null && t instanceof com.rallelin.luna.LunaCodedException
                        && ((com.rallelin.luna.LunaCodedException) t).getErrorCode() == 19) {

                    throw new InvalidKeySpecException("Encoded key is not an EC key", e);
                }

                throw e;
            }
        }

        // Every spec type other than PKCS#8, including ECPrivateKeySpec, ends here.
        throw new InvalidKeySpecException("Unsupported key spec type: " + keySpec.getClass());
    }

    @Override
    protected Key translatePublicKey(PublicKey pub) {
        // The cast is unchecked, so a non-EC public key throws ClassCastException here.
        ECPublicKey key = (ECPublicKey) pub;
        return new LunaECPublicKey(key.getW(), key.getParams());
    }

    protected Key engineTranslateKey(Key incoming) throws InvalidKeyException {
        if (!incoming.getAlgorithm().equalsIgnoreCase("EC")
                && !incoming.getAlgorithm().equalsIgnoreCase("ECDSA")) {
            throw new InvalidKeyException("Incoming key is not an EC/ECDSA key");
        }

        return super.engineTranslateKey(incoming);
    }
}
