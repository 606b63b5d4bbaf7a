package unnamed;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.util.Arrays;

import com.rallelin.luna.LunaException;

/**
 * Stands in for the HSM provider's base of signatures whose mechanism takes parameters: the
 * signature is the token's output as it is, and the mechanism parameters come from the
 * parameters' encoding as the subclass transforms it.
 */
public abstract class MechanismSignatureSpi extends LunaSignatureSpi
{
	protected AlgorithmParameters parameters;

	/**
	 * The hash is named again in the mechanism parameters, where the token takes it from.
	 */
	protected MechanismSignatureSpi(long mechanism, String hashAlgorithm)
	{
		super(mechanism);
	}

	protected void resetSignatureBuffer()
	{
		dataBuffer = new byte[0];
	}

	protected int encodeSignature()
	{
		encodedSignature = rawSignature;
		return encodedSignature.length;
	}

	protected void decodeSignature(int offset, int length)
	{
		rawSignature = Arrays.copyOfRange(encodedSignature, offset, offset + length);
	}

	protected byte[] getMechanismParameters()
	{
		try
		{
			return transformMechanismParameters(parameters.getEncoded());
		}
		catch (IOException e)
		{
			throw new LunaException("Can't encode the signature parameters", e);
		}
	}

	protected abstract byte[] transformMechanismParameters(byte[] decoded);
}
