package unnamed;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;

/**
 * Stands in for the HSM provider's software signature base, with the names its subclasses pass
 * it: the engine makes the JDK signature of the algorithm, which signs (drawing on the random)
 * and verifies.
 */
public class DsaSignatureBase extends SignatureSpi
{
	public static final class CipherIds
	{
		public static final String DEFAULT = "SHA256withDSA";
	}

	public static final class AlgorithmConstants
	{
		public static final String DSA = "SHA1withDSA";
	}

	/**
	 * Makes the JDK's (SUN) signature of the algorithm.
	 */
	public static class DsaSignatureEngine
	{
		Signature create(String algorithm) throws GeneralSecurityException
		{
			return Signature.getInstance(algorithm, "SUN");
		}
	}

	/**
	 * DefaultDsaSignatureSpi's engine: the JDK's DSA generates the per-signature parameter from the
	 * random itself.
	 */
	public static class ParamGenerator extends DsaSignatureEngine
	{
	}

	/**
	 * The JDK's default random.
	 */
	public static class SecureRandomSource extends SecureRandom
	{
	}

	/**
	 * Holds the random that signing draws on.
	 */
	public static class SecureRandomWrap
	{
		final SecureRandom random;

		public SecureRandomWrap(SecureRandom random)
		{
			this.random = random;
		}
	}

	private final Signature signature;
	private final SecureRandom random;

	protected DsaSignatureBase(String algorithm, DsaSignatureEngine engine, SecureRandomWrap random)
	{
		try
		{
			signature = engine.create(algorithm);
		}
		catch (GeneralSecurityException e)
		{
			throw new ProviderException(e);
		}
		this.random = random.random;
	}

	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
	{
		signature.initVerify(publicKey);
	}

	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
	{
		signature.initSign(privateKey, random);
	}

	protected void engineUpdate(byte b) throws SignatureException
	{
		signature.update(b);
	}

	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
	{
		signature.update(b, off, len);
	}

	protected byte[] engineSign() throws SignatureException
	{
		return signature.sign();
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException
	{
		return signature.verify(sigBytes);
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
