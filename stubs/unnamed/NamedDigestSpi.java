/*
 * Every call goes to one SUN-provider digest; a name SUN lacks throws LunaException at
 * construction.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.GeneralSecurityException;

import com.rallelin.luna.LunaException;

/**
 * Stands in for the HSM provider's digest by name: the JDK's (SUN) digest of that name.
 */
public class NamedDigestSpi extends MessageDigestSpi
{
	private final MessageDigest digest;

	public NamedDigestSpi(String algorithm)
	{
		try
		{
			digest = MessageDigest.getInstance(algorithm, "SUN");
		}
		catch (GeneralSecurityException e)
		{
			throw new LunaException("No digest " + algorithm, e);
		}
	}

	protected void engineUpdate(byte input)
	{
		digest.update(input);
	}

	protected void engineUpdate(byte[] input, int offset, int length)
	{
		digest.update(input, offset, length);
	}

	protected byte[] engineDigest()
	{
		return digest.digest();
	}

	protected void engineReset()
	{
		digest.reset();
	}

	protected int engineGetDigestLength()
	{
		return digest.getDigestLength();
	}
}
