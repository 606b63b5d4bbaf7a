package unnamed;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.util.Strings;

public abstract class BlockParams
{

	protected BlockParams()
	{
	}

	/**
	 * The arrays are stored as given, not copied.
	 */
	public void init(byte[] buf, byte[] meta, int len)
	{
		primary = buf;
		secondary = meta;
		count = len;
	}

	public byte[] getPrimary()
	{
		return primary;
	}

	public byte[] getSecondary()
	{
		return secondary;
	}

	public int getCount()
	{
		return count;
	}

	public abstract CipherParameters createPrimary(int index);

	public abstract CipherParameters createRange(int from, int to);

	public abstract CipherParameters createSecondary(int index);

	public static byte[] charsToBytes(char characters[]) {
		byte buffer[] = new byte[characters.length];
		int index = 0;
		do {
			if (index == buffer.length) {
				return buffer;
			}
			// The cast keeps only the low 8 bits of each char.
			buffer[index] = (byte) characters[index];
			index++;
		} while (true);
	}

	public static byte[] charsToBytesUtf(char characters[]) {
		return Strings.toUTF8ByteArray(characters);
	}

	public static byte[] charsToUtf16Bytes(char characters[]) {
		if (characters.length > 0) {
			// One extra char slot stays zero as a two-byte terminator. Example: 3 chars give 8
			// bytes. Empty input gets no terminator.
			byte buffer[] = new byte[(1 + characters.length) * 2];
			int index = 0;
			do {
				if (index == characters.length) {
					return buffer;
				}
				// Each char is written high byte first.
				buffer[2 * index] = (byte) (characters[index] >>> 8);
				buffer[2 * index + 1] = (byte) characters[index];
				index++;
			} while (true);
		}
		return new byte[0];
	}

	protected byte primary[];
	protected byte secondary[];
	protected int count;
}
