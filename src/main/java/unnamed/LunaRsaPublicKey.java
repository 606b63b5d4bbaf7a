/*
 * Represents an RSA public key stored as an object on the token and referenced by a handle. The
 * handle and LunaObject constructors wrap an existing object. The BigInteger constructor stores a
 * new key from the modulus and exponent on a pooled session, then binds to the returned handle.
 * The modulus and exponent are read back from the token as byte attributes, and the key encodes
 * itself as a SubjectPublicKeyInfo with a null parameter.
 */
package unnamed;

import com.rallelin.luna.LunaAPI;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public class LunaRsaPublicKey
	extends LunaKey
		implements RSAPublicKey, LunaKeyMarker
{
	public LunaRsaPublicKey(
		int	publicHandle)
	{
		super(publicHandle);
	}


	public LunaRsaPublicKey(
		int	publicHandle, int slotId)
	{
		super(publicHandle, slotId);
	}


	public LunaRsaPublicKey(
		com.rallelin.luna.LunaObject	lunaObject)
	{
		super(lunaObject);
	}


	/**
	 * The session is released only if acquire succeeded; the class 2 and type 0 passed to
	 * initFromHandle are the same values checkKeyClass requires.
	 */
	public LunaRsaPublicKey(
		BigInteger	publicExponent, BigInteger	modulus)
	{
		byte[] bytesModulus = toUnsignedBytes(modulus);
		byte[] bytesPublicExponent = toUnsignedBytes(publicExponent);
		LunaAPI api = com.rallelin.luna.LunaSessionManager.getInstance().getApi();

        com.rallelin.luna.Session lSession = null;
		try
        {
			lSession = com.rallelin.luna.SessionPool.acquire();

			// object class 2 is a public key, key type 0 is RSA
			initFromHandle(api.StoreRsaPublicKey(
				lSession.getHandle(), bytesModulus, bytesPublicExponent), lSession.getSlotId(), 2L, 0L);
		}
		finally
        {
            if (lSession != null)
                lSession.release();
        }
	}


	public BigInteger getPublicExponent()
	{
		// Unlike getModulus, this check rejects a missing handle or the -1 handle value before
		// reading the attribute.
		if ((null == keyHandle) || (-1 == keyHandle.getHandle()))
	        {
			throw new com.rallelin.luna.LunaException("LunaPublicKeyRsa uninitialized.");
		}

		return (toBigInteger(keyHandle.getBytesAttribute(290L)));
	}


	public BigInteger getModulus()
	{
		return (toBigInteger(keyHandle.getBytesAttribute(288L)));
	}


	@Override
	public String getFormat()
	{
		return "X.509";
	}


	@Override
	protected byte[] encodeHandle()
	{
		return new SubjectPublicKeyInfo(this, new AsnNull()).getEncoded();
	}


	@Override
	protected void checkKeyClass()
	{
		if (2L != keyClass)
		{
			throw new com.rallelin.luna.LunaException("Token object is not a public key");
		}
		else if (0L != keyType)
		{
			throw new com.rallelin.luna.LunaException("Token object is not an RSA key");
		}
	}
}
