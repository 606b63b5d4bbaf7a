/*
 * Base for password-based derivation: init stores the password, salt and iteration count, and
 * subclasses use them to derive key, key-and-IV or MAC parameters. Static helpers turn password
 * characters into bytes in three ways.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.util.Strings;

public abstract class PbeParametersGenerator
{

	protected PbeParametersGenerator()
	{
	}

	/**
	 * Stores the arrays as given without copying.
	 */
	public void init(byte[] password, byte[] salt, int iterationCount)
	{
		this.password = password;
		this.salt = salt;
		this.iterationCount = iterationCount;
	}

	public byte[] getPassword()
	{
		return password;
	}

	public byte[] getSalt()
	{
		return salt;
	}

	public int getIterationCount()
	{
		return iterationCount;
	}

	public abstract CipherParameters generateDerivedParameters(int keySize);

	public abstract CipherParameters generateDerivedParameters(int keySize, int ivSize);

	public abstract CipherParameters generateDerivedMacParameters(int keySize);

	public static byte[] charsToBytes(char characters[]) {
		byte buffer[] = new byte[characters.length];
		int index = 0;
		do {
			if (index == buffer.length) {
				return buffer;
			}
			// Keeps only the low 8 bits of each char, so 0xE9 stays 0xE9 but 0x100 becomes 0x00.
			buffer[index] = (byte) characters[index];
			index++;
		} while (true);
	}

	public static byte[] charsToBytesUtf(char characters[]) {
		return Strings.toUTF8ByteArray(characters);
	}

	public static byte[] charsToUtf16Bytes(char characters[]) {
		if (characters.length > 0) {
			// Big-endian UTF-16 with two extra zero bytes at the end, so "A" gives {0x00, 0x41,
			// 0x00, 0x00}.
			byte buffer[] = new byte[(1 + characters.length) * 2];
			int index = 0;
			do {
				if (index == characters.length) {
					return buffer;
				}
				buffer[2 * index] = (byte) (characters[index] >>> 8);
				buffer[2 * index + 1] = (byte) characters[index];
				index++;
			} while (true);
		}
		// Empty input returns an empty array, without the trailing zero pair.
		return new byte[0];
	}

	protected byte password[];
	protected byte salt[];
	protected int iterationCount;
}
