package unnamed;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.Session;
import com.rallelin.luna.SessionPool;

/**
 * Stands in for the HSM provider's signature base: the data is gathered and the token signs or
 * verifies it with the mechanism and the key on the token. Subclasses size the raw signature and
 * encode and decode it.
 */
public abstract class LunaSignatureSpi extends SignatureSpi
{
	private static final LunaAPI api = new LunaAPI();
	protected final long mechanism;
	/** Translates a verifying key onto the token, where a subclass sets it. */
	protected KeyFactory keyFactory;
	protected Key key;
	protected byte[] dataBuffer = new byte[0];
	protected byte[] rawSignature = new byte[0];
	protected byte[] encodedSignature;

	protected LunaSignatureSpi(long mechanism)
	{
		this.mechanism = mechanism;
	}

	protected abstract void resetSignatureBuffer();

	/**
	 * Encodes rawSignature into encodedSignature; returns its length.
	 */
	protected abstract int encodeSignature();

	/**
	 * Decodes the part of encodedSignature into rawSignature.
	 */
	protected abstract void decodeSignature(int offset, int length) throws SignatureException;

	/**
	 * The mechanism's parameters for the token; none here.
	 */
	protected byte[] getMechanismParameters()
	{
		return null;
	}

	protected void engineInitSign(PrivateKey privateKey)
	{
		key = privateKey;
		resetSignatureBuffer();
	}

	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
	{
		key = (keyFactory == null) ? publicKey : keyFactory.translateKey(publicKey);
		resetSignatureBuffer();
	}

	protected void engineUpdate(byte b)
	{
		engineUpdate(new byte[] { b }, 0, 1);
	}

	protected void engineUpdate(byte[] data, int offset, int length)
	{
		byte[] joined = Arrays.copyOf(dataBuffer, dataBuffer.length + length);
		System.arraycopy(data, offset, joined, dataBuffer.length, length);
		dataBuffer = joined;
	}

	protected byte[] engineSign()
	{
		LunaKey lunaKey = (LunaKey) key;
		Session session = SessionPool.acquire(lunaKey.getSlotId());
		try
		{
			rawSignature = api.Sign(session.getHandle(), mechanism, getMechanismParameters(),
					lunaKey.getHandle(), dataBuffer);
		}
		finally
		{
			session.release();
		}
		encodeSignature();
		byte[] signature = encodedSignature;
		resetSignatureBuffer();
		return signature;
	}

	protected boolean engineVerify(byte[] signature) throws SignatureException
	{
		encodedSignature = signature;
		decodeSignature(0, signature.length);
		LunaKey lunaKey = (LunaKey) key;
		Session session = SessionPool.acquire(lunaKey.getSlotId());
		try
		{
			return api.Verify(session.getHandle(), mechanism, getMechanismParameters(),
					lunaKey.getHandle(), dataBuffer, rawSignature);
		}
		finally
		{
			session.release();
			resetSignatureBuffer();
		}
	}

	protected void engineSetParameter(String param, Object value)
	{
		throw new InvalidParameterException("Unsupported parameter " + param);
	}

	protected Object engineGetParameter(String param)
	{
		throw new InvalidParameterException("Unsupported parameter " + param);
	}
}
