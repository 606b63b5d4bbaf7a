package unnamed;

import javax.crypto.interfaces.PBEKey;

/**
 * Stands in for the HSM provider's converter of password-based keys to token keys.
 */
public class PbeKeyConverter
{
	/**
	 * Puts the PBE key's encoding (its password bytes) on the token as a secret key of the
	 * algorithm, or as a generic secret when the algorithm is null.
	 */
	public static LunaKey fromPbeKey(PBEKey key, String algorithm)
	{
		return DesSecretKey.create(key.getEncoded(), (algorithm == null) ? "GenericSecret" : algorithm);
	}
}
