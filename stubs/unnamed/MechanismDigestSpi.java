package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigestSpi;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.Session;
import com.rallelin.luna.SessionPool;

/**
 * Stands in for the HSM provider's digest base: the data is gathered and the token digests it
 * with the mechanism, on the default slot.
 */
public class MechanismDigestSpi extends MessageDigestSpi
{
	private static final LunaAPI api = new LunaAPI();
	private final long mechanism;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public MechanismDigestSpi(long mechanism)
	{
		this.mechanism = mechanism;
	}

	protected void engineUpdate(byte input)
	{
		data.write(input);
	}

	protected void engineUpdate(byte[] input, int offset, int length)
	{
		data.write(input, offset, length);
	}

	protected byte[] engineDigest()
	{
		Session session = SessionPool.acquire();
		try
		{
			return api.Digest(session.getHandle(), mechanism, data.toByteArray());
		}
		finally
		{
			session.release();
			engineReset();
		}
	}

	protected void engineReset()
	{
		data.reset();
	}
}
