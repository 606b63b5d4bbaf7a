package unnamed;

import java.security.PrivateKey;

/**
 * Stands in for the HSM provider's EC private key: a LunaKey that stays on the token.
 */
public class LunaECPrivateKey extends LunaKey implements PrivateKey
{
	public LunaECPrivateKey(int handle, int slotId)
	{
		super(handle, slotId);
	}

	public LunaECPrivateKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}
}
