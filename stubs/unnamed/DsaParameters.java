package unnamed;

import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

/**
 * Stands in for the HSM provider's DSA domain parameters: Dss-Parms, a SEQUENCE of p, q and g.
 */
public class DsaParameters
{
	public static AsnObject fromKey(DSAPublicKey key)
	{
		DSAParams params = key.getParams();
		return new AsnSequence(new AsnObject[] {new AsnInteger(params.getP()), new AsnInteger(params.getQ()), new AsnInteger(params.getG())});
	}
}
