package unnamed;

import java.security.PublicKey;

/**
 * Stands in for the HSM provider's Diffie-Hellman public key: a LunaKey on the token.
 */
public class LunaDHPublicKey extends LunaKey implements PublicKey
{
	public LunaDHPublicKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}
}
