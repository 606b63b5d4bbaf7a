/*
 * Configures the shared block-cipher base for ARIA with no padding and a 16-byte block, switches
 * it to stream mode, and rejects key wrapping and unwrapping with UnsupportedOperationException.
 */
package unnamed;

import java.security.Key;

public class AriaCfbCipher extends BlockCipherBase
{
	public AriaCfbCipher()
	{
		super(2147483934L, "ARIA", "NoPadding", 16);
		mode = CipherMode.STREAM;
	}

	@Override
	protected byte[] engineWrap(Key p_key)
	{
		throw new UnsupportedOperationException("Key wrapping unsupported for CFB mode");
	}

	@Override
	protected Key engineUnwrap(byte[] p_wrappedKey, String p_wrappedKeyAlgorithm, int p_wrappedKeyType)
	{
		throw new UnsupportedOperationException("Key unwrapping unsupported for CFB mode");
	}
}
