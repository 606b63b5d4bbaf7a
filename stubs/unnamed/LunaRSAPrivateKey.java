package unnamed;

import java.security.PrivateKey;

/**
 * Stands in for the HSM provider's RSA private key: a LunaKey that stays on the token.
 */
public class LunaRSAPrivateKey extends LunaKey implements PrivateKey
{
	public LunaRSAPrivateKey(int handle, int slotId)
	{
		super(handle, slotId);
	}

	public LunaRSAPrivateKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}
}
