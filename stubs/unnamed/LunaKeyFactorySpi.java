package unnamed;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import com.rallelin.luna.LunaCodedException;
import com.rallelin.luna.Session;
import com.rallelin.luna.SessionPool;

/**
 * Stands in for the HSM provider's key factory base: keys are translated onto the token.
 */
public abstract class LunaKeyFactorySpi extends KeyFactorySpi
{
	/**
	 * Puts the encoded public key on the default slot's token, trying the key types RSA, DSA, DH
	 * and EC (0 to 3) in turn.
	 */
	protected LunaKey decodePublicKey(X509EncodedKeySpec keySpec) throws InvalidKeySpecException
	{
		Session session = SessionPool.acquire();
		try
		{
			for (long type = 0L; type <= 3L; type++)
			{
				try
				{
					return LunaKey.openKeyByHandleInSlot(com.rallelin.luna.LunaSessionManager.getInstance()
							.getApi().CreatePublicKey(session.getHandle(), type, keySpec), session.getSlotId());
				}
				catch (LunaCodedException e)
				{
					// not a key of this type
				}
			}
		}
		finally
		{
			session.release();
		}
		throw new InvalidKeySpecException("Unsupported encoded key");
	}

	protected abstract Key translatePublicKey(PublicKey pub);

	/**
	 * A key on the token stays as it is; a public key is translated by the subclass, a private
	 * key imported from its PKCS#8 encoding.
	 */
	protected Key engineTranslateKey(Key key) throws InvalidKeyException
	{
		if (key instanceof LunaKey)
			return key;
		if (key instanceof PublicKey)
			return translatePublicKey((PublicKey) key);
		if (key instanceof PrivateKey)
			return LunaKey.importPkcs8Key((PrivateKey) key);
		throw new InvalidKeyException("Unsupported key class: " + key.getClass().getName());
	}

	protected KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
	{
		throw new InvalidKeySpecException("Key specs can't be read from keys on the token");
	}
}
