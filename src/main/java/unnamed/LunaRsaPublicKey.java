package unnamed;

import com.rallelin.luna.LunaAPI;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public class LunaRsaPublicKey
	extends LunaKeyBase
		implements RSAPublicKey, LunaKeyMarker
{
	public LunaRsaPublicKey(
		int	publicHandle)
	{
		super(publicHandle);
	}


	public LunaRsaPublicKey(
		int	publicHandle, int privateHandle)
	{
		super(publicHandle, privateHandle);
	}


	public LunaRsaPublicKey(
		com.rallelin.luna.l	sl)
	{
		super(sl);
	}


	/**
	 * Takes the exponent first, then the modulus, which is the reverse of the order passed to
	 * StoreRsaPublicKey.
	 */
	public LunaRsaPublicKey(
		BigInteger	publicExponent, BigInteger	modulus)
	{
		byte[] bytesModulus = bigIntegerToBytes(modulus);
		byte[] bytesPublicExponent = bigIntegerToBytes(publicExponent);
		LunaAPI api = com.rallelin.luna.m.a().b();

        com.rallelin.luna.f lSession = null;
		try
        {
			lSession = com.rallelin.luna.j.e();

			// object class 2 is a public key, key type 0 is RSA
			initialize(api.StoreRsaPublicKey(
				lSession.c(), bytesModulus, bytesPublicExponent), lSession.e(), 2L, 0L);
		}
		finally
        {
            lSession.b();
        }
	}


	public BigInteger getPublicExponent()
	{
		// A handle of -1 marks a key that has not been initialized.
		if ((null == keyObject) || (-1 == keyObject.getHandle()))
	        {
			throw new com.rallelin.luna.d("LunaPublicKeyRsa uninitialized.");
		}

		return (bytesToBigInteger(keyObject.getAttribute(290L)));
	}


	@Override
	public String getFormat()
	{
		return "X.509";
	}


	@Override
	protected byte[] getEncodedKey()
	{
		// Encodes with explicit NULL parameters, which matches the "X.509" format reported above.
		return new SubjectPublicKeyInfo(this, new AsnNull()).getEncoded();
	}


	@Override
	protected void checkKeyType()
	{
		if (2L != objectClass)
		{
			throw new com.rallelin.luna.d("Token object is not a public key");
		}
		else if (0L != keyType)
		{
			throw new com.rallelin.luna.d("Token object is not an RSA key");
		}
	}
}
