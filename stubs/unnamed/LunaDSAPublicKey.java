package unnamed;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPublicKeySpec;

import com.rallelin.luna.Session;
import com.rallelin.luna.SessionPool;

/**
 * Stands in for the HSM provider's DSA public key: a LunaKey on the token, with the token's P, Q
 * and G as its parameters.
 */
public class LunaDSAPublicKey extends LunaKey implements PublicKey, LunaDSAKey
{
	public LunaDSAPublicKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}

	/**
	 * Puts the key on the default slot's token.
	 */
	public LunaDSAPublicKey(BigInteger y, BigInteger p, BigInteger q, BigInteger g)
	{
		Session session = SessionPool.acquire();
		try
		{
			// object class 2 is a public key, key type 1 is DSA
			initFromHandle(com.rallelin.luna.LunaSessionManager.getInstance().getApi().CreatePublicKey(
					session.getHandle(), 1L, new DSAPublicKeySpec(y, p, q, g)), session.getSlotId(), 2L, 1L);
		}
		finally
		{
			session.release();
		}
	}

	public DSAParams getParams()
	{
		return new DSAParameterSpec(toBigInteger(keyHandle.getBytesAttribute(304L)), toBigInteger(keyHandle.getBytesAttribute(305L)),
				toBigInteger(keyHandle.getBytesAttribute(306L)));
	}
}
