package unnamed;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.DESKeySpec;

/** DES key factory.
 */
public class DesKeyFactory extends SecretKeyFactorySpi {

	/**
	 * Zero-filled spec used only for the isInstance test, which accepts DESKeySpec and its
	 * supertypes; DESKeySpec checks only the length, so construction does not fail.
	 */
	private static DESKeySpec probeSpec;
	
	static {
		try {
			probeSpec = new DESKeySpec(new byte[8]);
		}
		catch (InvalidKeyException ex) {
			// this should not happen, as keys of all 0 are valid
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.crypto.SecretKeyFactorySpi#engineGenerateSecret(java.security.spec.KeySpec)
	 */
	protected SecretKey engineGenerateSecret(KeySpec keySpec)
	throws InvalidKeySpecException {

		if (! (keySpec instanceof DESKeySpec))
			throw new InvalidKeySpecException("Invalid key spec type");
					
		return DesSecretKey.create(((DESKeySpec)keySpec).getKey(), "DES");
	}

	/* (non-Javadoc)
	 * @see javax.crypto.SecretKeyFactorySpi#engineGetKeySpec(javax.crypto.SecretKey, java.lang.Class)
	 */
	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec)
	throws InvalidKeySpecException {

		// Callers asking for a DESKeySpec or a supertype such as KeySpec get a DESKeySpec back.
		if (! keySpec.isInstance(probeSpec))
			throw new InvalidKeySpecException(
					"Unsupported key spec type: " + keySpec);

		// A key held on the token is reported with a non-RAW format and cannot be exported.
		if (! key.getFormat().equalsIgnoreCase("RAW"))
			throw new com.rallelin.luna.LunaException(
					"Secret key bytes are not extractable");

		// Construct a key spec from the RAW encoded bytes
		DESKeySpec spec;
		try {
			spec = new DESKeySpec(key.getEncoded());
		}
		catch (InvalidKeyException ex) {
			throw new InvalidKeySpecException(ex);
		}

		return spec;
	}

	/* (non-Javadoc)
	 * @see javax.crypto.SecretKeyFactorySpi#engineTranslateKey(javax.crypto.SecretKey)
	 */
	protected SecretKey engineTranslateKey(SecretKey key)
			throws InvalidKeyException {

		// Algorithm names are compared ignoring case; any non-DesSecretKey DES key is rebuilt from
		// its encoded bytes.
		if (! key.getAlgorithm().equalsIgnoreCase("DES"))
			throw new InvalidKeyException("Incoming key is not a DES key");

		// If the incoming key is a DesSecretKey, then return it
		// as there is nothing to do to translate the key
		if (key instanceof DesSecretKey)
			return key;

		// Otherwise use the key encoded bytes to
		// construct a DesSecretKey.
		return DesSecretKey.create(key.getEncoded(), key.getAlgorithm());
	}
}
