package unnamed;

import javax.crypto.SecretKey;

/**
 * Stands in for the HSM provider's secret key: a LunaKey of the secret class on the token, of any
 * secret key type.
 */
public class DesSecretKey extends LunaKey implements SecretKey
{
	public DesSecretKey(int handle, int slotId)
	{
		super(handle, slotId);
	}

	public DesSecretKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}

	/**
	 * Puts the key bytes on the default slot's token as a secret key (class 4) of the algorithm.
	 */
	public static DesSecretKey create(byte[] keyBytes, String algorithm)
	{
		int slotId = com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId();
		return new DesSecretKey(unwrapKeyHandle(keyBytes, getTypeForAlgorithm(algorithm), 4L, slotId), slotId);
	}

	public static DesSecretKey fromSecretKey(SecretKey key)
	{
		return create(key.getEncoded(), key.getAlgorithm());
	}
}
