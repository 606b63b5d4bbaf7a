package unnamed;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;

/**
 * Stands in for the HSM provider's reader of PKCS#8 EC private keys: the token takes the encoding
 * as an EC key (type 3), and refuses one that is not with code 19.
 */
public class PKCS8KeyParser
{
	private final byte[] encoded;

	public PKCS8KeyParser(byte[] encoded)
	{
		this.encoded = encoded;
	}

	public PrivateKey getPrivateKey() throws InvalidKeySpecException
	{
		try
		{
			return LunaKey.injectPrivateKey(encoded, 3L);
		}
		catch (InvalidKeyException e)
		{
			throw new InvalidKeySpecException(e);
		}
	}
}
