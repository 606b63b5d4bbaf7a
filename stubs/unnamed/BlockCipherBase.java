package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaException;
import com.rallelin.luna.Session;
import com.rallelin.luna.SessionPool;

/**
 * Stands in for the HSM provider's block cipher base: the input is gathered and the token
 * encrypts or decrypts it at the end with the mechanism, the key on the token and the IV.
 */
public class BlockCipherBase extends CipherSpi
{
	/**
	 * How the output follows the input: padded to blocks, or byte for byte.
	 */
	public enum CipherMode
	{
		BLOCK, STREAM
	}

	private static final LunaAPI api = new LunaAPI();
	private final long mechanism;
	private final String algorithm;
	private final String padding;
	private final int blockSize;
	protected CipherMode mode = CipherMode.BLOCK;
	private int opmode;
	private LunaKey key;
	private byte[] iv;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public BlockCipherBase(long mechanism, String algorithm, String padding, int blockSize)
	{
		this.mechanism = mechanism;
		this.algorithm = algorithm;
		this.padding = padding;
		this.blockSize = blockSize;
	}

	/**
	 * The mechanism fixes the mode.
	 */
	protected void engineSetMode(String cipherMode)
	{
	}

	protected void engineSetPadding(String cipherPadding) throws NoSuchPaddingException
	{
		if (!padding.equalsIgnoreCase(cipherPadding))
			throw new NoSuchPaddingException(cipherPadding);
	}

	protected int engineGetBlockSize()
	{
		return blockSize;
	}

	protected int engineGetOutputSize(int inputLen)
	{
		int total = data.size() + inputLen;
		return (mode == CipherMode.STREAM) ? total : total + blockSize;
	}

	protected byte[] engineGetIV()
	{
		return iv;
	}

	protected AlgorithmParameters engineGetParameters()
	{
		if (iv == null)
			return null;
		try
		{
			AlgorithmParameters parameters = AlgorithmParameters.getInstance(algorithm);
			parameters.init(new IvParameterSpec(iv));
			return parameters;
		}
		catch (GeneralSecurityException e)
		{
			throw new LunaException("No " + algorithm + " parameters", e);
		}
	}

	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
	{
		init(opmode, key, null);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException
	{
		init(opmode, key, (params instanceof IvParameterSpec) ? ((IvParameterSpec) params).getIV() : null);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		try
		{
			init(opmode, key, (params == null) ? null : params.getParameterSpec(IvParameterSpec.class).getIV());
		}
		catch (InvalidParameterSpecException e)
		{
			throw new InvalidAlgorithmParameterException(e);
		}
	}

	private void init(int opmode, Key key, byte[] iv) throws InvalidKeyException
	{
		if (!(key instanceof LunaKey))
			throw new InvalidKeyException("Key is not on the token");
		this.opmode = opmode;
		this.key = (LunaKey) key;
		this.iv = iv;
		data.reset();
	}

	protected byte[] engineUpdate(byte[] input, int offset, int length)
	{
		data.write(input, offset, length);
		return new byte[0];
	}

	protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset)
	{
		data.write(input, offset, length);
		return 0;
	}

	protected byte[] engineDoFinal(byte[] input, int offset, int length)
	{
		if (input != null)
			data.write(input, offset, length);
		byte[] in = data.toByteArray();
		data.reset();
		byte[] out = new byte[in.length + blockSize];
		int op = (opmode == Cipher.ENCRYPT_MODE) ? 1 : 0;
		Session session = SessionPool.acquire(key.getSlotId());
		try
		{
			AlgorithmParameters parameters = engineGetParameters();
			api.CipherInit(op, session.getHandle(), mechanism, key.getHandle(),
					(parameters == null) ? null : parameters.getEncoded());
			return Arrays.copyOf(out, api.Cipher(op, session.getHandle(), in, 0, in.length, out, 0));
		}
		catch (IOException e)
		{
			throw new LunaException("Can't encode the IV", e);
		}
		finally
		{
			session.release();
		}
	}

	protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
	{
		byte[] out = engineDoFinal(input, offset, length);
		System.arraycopy(out, 0, output, outputOffset, out.length);
		return out.length;
	}
}
