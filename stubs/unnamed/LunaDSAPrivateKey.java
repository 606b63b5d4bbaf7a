package unnamed;

import java.security.PrivateKey;
import java.security.interfaces.DSAParams;
import java.security.spec.DSAParameterSpec;

/**
 * Stands in for the HSM provider's DSA private key: a LunaKey that stays on the token, with the
 * token's P, Q and G as its parameters.
 */
public class LunaDSAPrivateKey extends LunaKey implements PrivateKey, LunaDSAKey
{
	public LunaDSAPrivateKey(int handle, int slotId)
	{
		super(handle, slotId);
	}

	public LunaDSAPrivateKey(com.rallelin.luna.LunaObject handle)
	{
		super(handle);
	}

	public DSAParams getParams()
	{
		return new DSAParameterSpec(toBigInteger(keyHandle.getBytesAttribute(304L)), toBigInteger(keyHandle.getBytesAttribute(305L)),
				toBigInteger(keyHandle.getBytesAttribute(306L)));
	}
}
