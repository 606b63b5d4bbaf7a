package unnamed;

import java.security.MessageDigest;

import org.bouncycastle.crypto.Digest;

/**
 * Exposes a Digest through the MessageDigest interface; the algorithm name comes from the
 * engine.
 */
public class DigestAdapter extends MessageDigest
{
	Digest engine;

	protected DigestAdapter(Digest engine)
	{
		super(engine.getAlgorithmName());
		this.engine = engine;
	}

	@Override
	public void engineReset()
	{
		engine.reset();
	}

	@Override
	public void engineUpdate(byte b)
	{
		engine.update(b);
	}

	@Override
	public void engineUpdate(byte[] b, int offset, int len)
	{
		engine.update(b, offset, len);
	}

	@Override
	public byte[] engineDigest()
	{
		// Sized from the engine, so the result always matches its digest length.
		byte[] result = new byte[engine.getDigestSize()];
		engine.doFinal(result, 0);
		return result;
	}
}
