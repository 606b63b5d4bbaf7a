/*
 * Holds a bit string as packed bytes, most significant bit first, plus an exact bit count. The
 * bit-based constructors zero the unused trailing bits and then call validate, which builds the
 * encoded content as a pad-count byte followed by the data and passes it to setContent.
 * parseContents does the reverse, taking the pad count from the first content byte to recover the
 * bit count.
 */
package unnamed;

public class BitString extends AsnObject
{
	private static final byte[] TAG_BYTES = {(byte)3};
	protected byte[] data;
	protected int bitCount;

	public BitString()
	{
		this.data = null;
	}

	public BitString(boolean[] data)
	{
		// Rounds up to whole bytes, so 10 bits need 2 bytes.
		this.data = new byte[(data.length + 7) / 8];
		this.bitCount = data.length;
		for (int iBit = 0; iBit < bitCount; ++iBit)
		{
			boolean bit = data[iBit];
			if (bit)
			{
				int byteIndex = iBit / 8;
				// Bit 0 lands in the top bit of byte 0 and bit 9 in mask 0x40 of byte 1.
				int bitIndex = 7 - (iBit % 8);
				this.data[byteIndex] |= (byte)(1 << bitIndex);
			}
		}

		clearUnusedBits();
		validate();
	}

	public BitString(byte[] data, int bitCount)
	{
		if (data == null)
		{
			this.data = new byte[0];
			this.bitCount = 0;
		}
		else
		{
			// Cloned so the caller's array cannot change this string later.
			this.data = data.clone();
			this.bitCount = bitCount;
			clearUnusedBits();
		}

		validate();
	}

	public BitString(byte[] der)
	{
		this(der, 0, der.length);
	}

	public BitString(byte[] der, int offset, int length)
	{
		this(der, offset, length, new AsnNull());
	}

	public BitString(byte[] der, AsnObject derObject)
	{
		this(der, 0, der.length, derObject);
	}

	public BitString(byte[] der, int offset, int length, AsnObject derObject)
	{
		super(der, offset, length, derObject);
	}

	public byte[] getBytes()
	{
		// Returns a copy so callers cannot change the stored bits.
		return data.clone();
	}

	public boolean[] toBooleanArray()
	{
		boolean[] arr = new boolean[bitCount];
		for (int i = 0; i < bitCount; ++i)
		{
			int byteIndex = i / 8;
			int bitIndex = i % 8;
			// Uses the same most-significant-first order as the boolean constructor.
			byte mask = (byte)(0x80 >> bitIndex);
			boolean bitValue = (data[byteIndex] & mask) != 0;
			arr[i] = bitValue;
		}
		return arr;
	}

	public int getBitCount()
	{
		return bitCount;
	}

	@Override
	public String toString()
	{
		return "AsnBitString(length=" + bitCount
				+ ",value={" + com.rallelin.luna.HexUtil.toHex(data, true) + "})";
	}

	@Override
	public byte[] getTag()
	{
		return TAG_BYTES;
	}

	@Override
	protected void validate()
	{
		byte[] newContent;

		if ((data == null) || (data.length == 0))
		{
			// No data encodes as a single zero byte, meaning zero pad bits.
			newContent = new byte[] {0};
		}
		else
		{
			newContent = new byte[data.length + 1];
			// The leading content byte records how many low bits of the last byte are unused.
			newContent[0] = (byte)padBitsFor(bitCount);
			System.arraycopy(data, 0, newContent, 1, data.length);
		}

		setContent(newContent);
	}

	@Override
	protected void parseContents(byte[] derContent, AsnObject derObject)
	{
		if (derContent == null)
		{
			data = new byte[0];
		}
		else
		{
			// For content {0x05, a, b, c}, 3 data bytes with 5 pad bits give 3*8-5 = 19 bits.
			int padBits = derContent[0];
			data = new byte[derContent.length - 1];
			System.arraycopy(derContent, 1, data, 0, derContent.length - 1);
			this.bitCount = (data.length * 8) - padBits;

			clearUnusedBits();
		}
	}

	private int padBitsFor(int bitCount)
	{
		// Maps 10 bits to (8-2)%8 = 6 pad bits; the outer %8 makes a whole byte, such as 16 bits,
		// need 0.
		return (8 - (bitCount) % 8) % 8;
	}

	private void clearUnusedBits()
	{
		if (bitCount > 0)
		{
			int padBits = padBitsFor(bitCount);
			// With 6 pad bits, -1 << 6 gives mask 0xC0, which keeps only the two used bits.
			byte mask = (byte)(-1 << padBits);
			data[data.length - 1] &= mask;
		}
	}
}
