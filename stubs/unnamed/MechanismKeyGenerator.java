package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.Session;
import com.rallelin.luna.SessionPool;

/**
 * Stands in for the HSM provider's key generator base: the token generates a secret key with the
 * mechanism on the default slot; the token's random is used, not the one given.
 */
public class MechanismKeyGenerator extends KeyGeneratorSpi
{
	private static final LunaAPI api = new LunaAPI();
	private final long mechanism;
	private int keySize;

	/**
	 * The mechanism decides the key's algorithm, which the token reports back.
	 */
	public MechanismKeyGenerator(long mechanism, String algorithm)
	{
		this.mechanism = mechanism;
	}

	protected void engineInit(SecureRandom random)
	{
	}

	protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException
	{
		throw new InvalidAlgorithmParameterException("No parameters are taken");
	}

	protected void engineInit(int keySize, SecureRandom random)
	{
		this.keySize = keySize;
	}

	/**
	 * Without a size the token gives the key its algorithm's default length.
	 */
	protected SecretKey engineGenerateKey()
	{
		Session session = SessionPool.acquire();
		try
		{
			return new DesSecretKey(api.GenerateSecretKey(session.getHandle(), keySize / 8, mechanism, false),
					session.getSlotId());
		}
		finally
		{
			session.release();
		}
	}
}
