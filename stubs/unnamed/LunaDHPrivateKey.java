package unnamed;

import java.security.PrivateKey;

/**
 * Stands in for the HSM provider's Diffie-Hellman private key: a LunaKey that stays on the token.
 */
public class LunaDHPrivateKey extends LunaKey implements PrivateKey
{
	public LunaDHPrivateKey(int handle, int slotId)
	{
		super(handle, slotId);
	}

	public LunaDHPrivateKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}
}
