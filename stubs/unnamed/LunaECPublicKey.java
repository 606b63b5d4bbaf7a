package unnamed;

import java.security.PublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

import com.rallelin.luna.Session;
import com.rallelin.luna.SessionPool;

/**
 * Stands in for the HSM provider's EC public key: a LunaKey on the token.
 */
public class LunaECPublicKey extends LunaKey implements PublicKey
{
	public LunaECPublicKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}

	/**
	 * Puts the key on the default slot's token.
	 */
	public LunaECPublicKey(ECPoint w, ECParameterSpec params)
	{
		Session session = SessionPool.acquire();
		try
		{
			// object class 2 is a public key, key type 3 is EC
			initFromHandle(com.rallelin.luna.LunaSessionManager.getInstance().getApi().CreatePublicKey(
					session.getHandle(), 3L, new ECPublicKeySpec(w, params)), session.getSlotId(), 2L, 3L);
		}
		finally
		{
			session.release();
		}
	}
}
