/*
 * Computes a 512-bit digest over 64-byte blocks through the ExtendedDigest interface, using a
 * ten-round block transform driven by eight 256-entry lookup tables built from an S-box. update
 * feeds bytes one at a time into a buffer, and each full buffer goes to processBlock. processBlock
 * loads eight big-endian longs into block and calls transform, which folds them into hash. A
 * 32-byte counter grows by 8 for every byte fed. doFinal pads with a 0x80 byte, zeros and the
 * captured length, writes hash out big-endian and resets so the instance can be reused.
 */
package unnamed;

import org.bouncycastle.crypto.ExtendedDigest;

public final class Whirlpool implements ExtendedDigest
{
	/**
	 * Digest output and block are both 64 bytes, so getDigestSize reports 512 bits.
	 */
	private static final int DIGEST_SIZE = 64;
	private static final int BUFFER_SIZE = 64;
	private static final int ROUNDS = 10;
	/**
	 * reduce XORs this in when a doubled byte reaches 256; since it equals 256 plus 29, the result
	 * falls back into 0 to 255.
	 */
	private static final int REDUCTION_POLYNOMIAL = 285;
	private static final int[] SBOX = {24, 35, 198, 232, 135, 184, 1, 79, 54, 166, 210, 245, 121, 111, 145, 82, 96, 188, 155, 142, 163, 12, 123, 53, 29, 224, 215, 194, 46, 75, 254, 87, 21, 119, 55, 229, 159, 240, 74, 218, 88, 201, 41, 10, 177, 160, 107, 133, 189, 93, 16, 244, 203, 62, 5, 103, 228, 39, 65, 139, 167, 125, 149, 216, 251, 238, 124, 102, 221, 23, 71, 158, 202, 45, 191, 7, 173, 90, 131, 51, 99, 2, 170, 113, 200, 25, 73, 217, 242, 227, 91, 136, 154, 38, 50, 176, 233, 15, 213, 128, 190, 205, 52, 72, 255, 122, 144, 95, 32, 104, 26, 174, 180, 84, 147, 34, 100, 241, 115, 18, 64, 8, 195, 236, 219, 161, 141, 61, 151, 0, 207, 43, 118, 130, 214, 27, 181, 175, 106, 80, 69, 243, 48, 239, 63, 85, 162, 234, 101, 186, 47, 192, 222, 28, 253, 77, 146, 117, 6, 138, 178, 230, 14, 31, 98, 212, 168, 150, 249, 197, 37, 89, 132, 114, 57, 76, 94, 120, 56, 140, 209, 165, 226, 97, 179, 33, 156, 30, 67, 199, 252, 4, 81, 153, 109, 13, 250, 223, 126, 36, 59, 171, 206, 17, 143, 78, 183, 235, 60, 129, 148, 247, 185, 19, 44, 211, 231, 110, 196, 3, 86, 68, 127, 169, 42, 187, 193, 83, 220, 11, 157, 108, 49, 116, 246, 70, 172, 137, 20, 225, 22, 58, 105, 9, 112, 182, 208, 237, 204, 66, 152, 164, 40, 92, 248, 134};
	/**
	 * These tables are static and shared by all instances; each run of the no-argument constructor
	 * rewrites them with identical values.
	 */
	private static final long[] ROUND_TABLE_0 = new long[256];
	private static final long[] ROUND_TABLE_1 = new long[256];
	private static final long[] ROUND_TABLE_2 = new long[256];
	private static final long[] ROUND_TABLE_3 = new long[256];
	private static final long[] ROUND_TABLE_4 = new long[256];
	private static final long[] ROUND_TABLE_5 = new long[256];
	private static final long[] ROUND_TABLE_6 = new long[256];
	private static final long[] ROUND_TABLE_7 = new long[256];
	/**
	 * Per instance; entry 0 stays 0, and transform uses entries 1 to 10, one per round.
	 */
	private final long[] ROUND_CONSTANTS = new long[ROUNDS + 1];

	/**
	 * Packs eight byte values into one long with the first argument as the top byte; arguments 1,
	 * 0, 0, 0, 0, 0, 0, 0 give 0x0100000000000000.
	 */
	private long tableEntry(int s1, int s2, int s3, int s4, int s5, int s6, int s7, int s8)
	{
		long result = s1;
		result = (result << 8) ^ s2;
		result = (result << 8) ^ s3;
		result = (result << 8) ^ s4;
		result = (result << 8) ^ s5;
		result = (result << 8) ^ s6;
		result = (result << 8) ^ s7;
		result = (result << 8) ^ s8;
		return result;
	}

	/**
	 * Takes a doubled byte value below 512; example: 128 doubled is 256, and 256 ^ 285 = 29.
	 */
	private int reduce(int s)
	{
		int r = s;
		if (r >= 256)
		{
			r ^= REDUCTION_POLYNOMIAL;
		}
		return r;
	}


	public Whirlpool()
	{
		// fill the shared round tables from the S-box
		for (int i = 0; i < 256; i++)
		{
			// s2, s4 and s8 are the S-box value doubled once, twice and three times with
			// reduction, while s5 = s4 ^ s1 and s9 = s8 ^ s1; each table's byte pattern is the
			// previous table's rotated right by one byte.
			int s1 = SBOX[i];
			int s2 = reduce(s1 << 1);
			int s4 = reduce(s2 << 1);
			int s5 = s4 ^ s1;
			int s8 = reduce(s4 << 1);
			int s9 = s8 ^ s1;
			ROUND_TABLE_0[i] = tableEntry(s1, s1, s4, s1, s8, s5, s2, s9);
			ROUND_TABLE_1[i] = tableEntry(s9, s1, s1, s4, s1, s8, s5, s2);
			ROUND_TABLE_2[i] = tableEntry(s2, s9, s1, s1, s4, s1, s8, s5);
			ROUND_TABLE_3[i] = tableEntry(s5, s2, s9, s1, s1, s4, s1, s8);
			ROUND_TABLE_4[i] = tableEntry(s8, s5, s2, s9, s1, s1, s4, s1);
			ROUND_TABLE_5[i] = tableEntry(s1, s8, s5, s2, s9, s1, s1, s4);
			ROUND_TABLE_6[i] = tableEntry(s4, s1, s8, s5, s2, s9, s1, s1);
			ROUND_TABLE_7[i] = tableEntry(s1, s4, s1, s8, s5, s2, s9, s1);
		}
		ROUND_CONSTANTS[0] = 0L;
		for (int r = 1; r <= ROUNDS; r++)
		{
			// Byte k of round r's constant comes from table k at S-box index 8(r-1)+k with the
			// other bytes masked off, so the constant is S-box entries 8(r-1) to 8r-1 in order;
			// round 1 uses entries 0 to 7.
			int i = 8 * (r - 1);
			ROUND_CONSTANTS[r] = (ROUND_TABLE_0[i] & 0xff00000000000000L) ^ (ROUND_TABLE_1[i + 1] & 0x00ff000000000000L) ^ (ROUND_TABLE_2[i + 2] & 0x0000ff0000000000L) ^ (ROUND_TABLE_3[i + 3] & 0x000000ff00000000L) ^ (ROUND_TABLE_4[i + 4] & 0x00000000ff000000L) ^ (ROUND_TABLE_5[i + 5] & 0x0000000000ff0000L) ^ (ROUND_TABLE_6[i + 6] & 0x000000000000ff00L) ^ (ROUND_TABLE_7[i + 7] & 0x00000000000000ffL);
		}
	}

	/**
	 * Copies every mutable array and the buffer position, so the copy continues hashing from the
	 * same point; the static tables are not touched.
	 */
	public Whirlpool(Whirlpool other)
	{
		System.arraycopy(other.ROUND_CONSTANTS, 0, this.ROUND_CONSTANTS, 0, this.ROUND_CONSTANTS.length);
		System.arraycopy(other.buffer, 0, this.buffer, 0, this.buffer.length);
		this.bufferPosition = other.bufferPosition;
		System.arraycopy(other.bitCount, 0, this.bitCount, 0, this.bitCount.length);
		System.arraycopy(other.hash, 0, this.hash, 0, this.hash.length);
		System.arraycopy(other.keyState, 0, this.keyState, 0, this.keyState.length);
		System.arraycopy(other.temp, 0, this.temp, 0, this.temp.length);
		System.arraycopy(other.block, 0, this.block, 0, this.block.length);
		System.arraycopy(other.state, 0, this.state, 0, this.state.length);
	}

	public String getAlgorithmName()
	{
		return "Whirlpool";
	}

	public int getDigestSize()
	{
		return DIGEST_SIZE;
	}

	/**
	 * Writes 64 bytes starting at offset, so digest needs room for offset + 64; because reset
	 * clears everything afterwards, a second doFinal with no updates in between hashes an empty
	 * message.
	 */
	public int doFinal(byte[] digest, int offset)
	{
		padMessage();
		for (int i = 0; i < this.hash.length; i++)
		{
			writeLong(this.hash[i], digest, offset + (i * 8));
		}
		reset();
		return getDigestSize();
	}

	public void reset()
	{
		this.bufferPosition = 0;
		ArrayUtils.fill(this.bitCount, (short) 0);
		ArrayUtils.fill(this.buffer, (byte) 0);
		ArrayUtils.fill(this.hash, 0L);
		ArrayUtils.fill(this.keyState, 0L);
		ArrayUtils.fill(this.temp, 0L);
		ArrayUtils.fill(this.block, 0L);
		ArrayUtils.fill(this.state, 0L);
	}


	private long[] block = new long[8];


	private long[] state = new long[8];

	/**
	 * The buffer is cleared afterwards so padMessage can OR the 0x80 marker into a zero byte and
	 * rely on zero fill behind it.
	 */
	private void processBlock(byte[] buffer, int offset)
	{
		for (int i = 0; i < this.state.length; i++)
		{
			this.block[i] = readLong(this.buffer, i * 8);
		}
		transform();
		this.bufferPosition = 0;
		ArrayUtils.fill(this.buffer, (byte) 0);
	}

	/**
	 * Big-endian: the byte at offset becomes the top eight bits of the result.
	 */
	private long readLong(byte[] input, int offset)
	{
		return ((input[offset + 0] & 0xFFL) << 56) | ((input[offset + 1] & 0xFFL) << 48) | ((input[offset + 2] & 0xFFL) << 40) | ((input[offset + 3] & 0xFFL) << 32) | ((input[offset + 4] & 0xFFL) << 24) | ((input[offset + 5] & 0xFFL) << 16) | ((input[offset + 6] & 0xFFL) << 8) | (input[offset + 7] & 0xFFL);
	}

	private void writeLong(long input, byte[] output, int offset)
	{
		for (int k = 0; k < 8; k++)
		{
			output[offset + k] = (byte) ((input >> (56 - (k * 8))) & 0xFF);
		}
	}

	/**
	 * hash serves as the key: each round first derives the next round key from keyState using the
	 * tables and that round's constant, then mixes state through the same tables and XORs in the
	 * new key.
	 */
	protected void transform()
	{
		for (int i = 0; i < 8; i++)
		{
			this.keyState[i] = this.hash[i];
			this.state[i] = this.block[i] ^ this.keyState[i];
		}
		for (int r = 1; r <= ROUNDS; r++)
		{
			for (int i = 0; i < 8; i++)
			{
				this.temp[i] = 0L;
				// Column i takes byte j from row (i - j) & 7, which wraps negatives; for example,
				// i = 0 and j = 1 reads row 7.
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_0[(int) (this.keyState[(i - 0) & 7] >>> 56) & 0xFF]);
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_1[(int) (this.keyState[(i - 1) & 7] >>> 48) & 0xFF]);
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_2[(int) (this.keyState[(i - 2) & 7] >>> 40) & 0xFF]);
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_3[(int) (this.keyState[(i - 3) & 7] >>> 32) & 0xFF]);
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_4[(int) (this.keyState[(i - 4) & 7] >>> 24) & 0xFF]);
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_5[(int) (this.keyState[(i - 5) & 7] >>> 16) & 0xFF]);
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_6[(int) (this.keyState[(i - 6) & 7] >>> 8) & 0xFF]);
				this.temp[i] = (this.temp[i] ^ ROUND_TABLE_7[(int) (this.keyState[(i - 7) & 7]) & 0xFF]);
			}
			// temp holds the new rows because each one is computed from all eight old rows;
			// writing keyState in place would let later rows read updated values.
			System.arraycopy(this.temp, 0, this.keyState, 0, this.keyState.length);
			this.keyState[0] ^= ROUND_CONSTANTS[r];
			for (int i = 0; i < 8; i++)
			{
				this.temp[i] = this.keyState[i];
				this.temp[i] ^= ROUND_TABLE_0[(int) (this.state[(i - 0) & 7] >>> 56) & 0xFF];
				this.temp[i] ^= ROUND_TABLE_1[(int) (this.state[(i - 1) & 7] >>> 48) & 0xFF];
				this.temp[i] ^= ROUND_TABLE_2[(int) (this.state[(i - 2) & 7] >>> 40) & 0xFF];
				this.temp[i] ^= ROUND_TABLE_3[(int) (this.state[(i - 3) & 7] >>> 32) & 0xFF];
				this.temp[i] ^= ROUND_TABLE_4[(int) (this.state[(i - 4) & 7] >>> 24) & 0xFF];
				this.temp[i] ^= ROUND_TABLE_5[(int) (this.state[(i - 5) & 7] >>> 16) & 0xFF];
				this.temp[i] ^= ROUND_TABLE_6[(int) (this.state[(i - 6) & 7] >>> 8) & 0xFF];
				this.temp[i] ^= ROUND_TABLE_7[(int) (this.state[(i - 7) & 7]) & 0xFF];
			}
			System.arraycopy(this.temp, 0, this.state, 0, this.state.length);
		}
		for (int i = 0; i < 8; i++)
		{
			this.hash[i] ^= this.state[i] ^ this.block[i];
		}
	}


	private int bufferPosition = 0;


	private short[] bitCount = new short[BITCOUNT_LENGTH];


	private long[] hash = new long[8];


	private long[] keyState = new long[8];


	private long[] temp = new long[8];

	public void update(byte input)
	{
		// The count is updated after any block processing; the buffer can never overflow, because
		// processBlock sets bufferPosition back to 0 once it reaches 64.
		this.buffer[this.bufferPosition] = input;
		this.bufferPosition++;
		if (this.bufferPosition == this.buffer.length)
		{
			processBlock(this.buffer, 0);
		}
		addToBitCount();
	}

	/**
	 * Adds 8 to a big-endian counter stored one byte per short, carrying leftward; example: 248 in
	 * the last slot plus 8 gives 256, which leaves 0 there and carries 1 into slot 30.
	 */
	private void addToBitCount()
	{
		int carry = 0;
		for (int i = this.bitCount.length - 1; i >= 0; i--)
		{
			int sum = (this.bitCount[i] & 0xFF) + BIT_LENGTH_INCREMENT[i] + carry;
			carry = sum >>> 8;
			this.bitCount[i] = (short) (sum & 0xFF);
		}
	}

	/**
	 * Routes every byte through update(byte) so each one is counted; a len of zero or less does
	 * nothing.
	 */
	public void update(byte[] input, int inOff, int len)
	{
		while (len > 0)
		{
			update(input[inOff]);
			inOff++;
			len--;
		}
	}

	private void padMessage()
	{
		// Length is captured before padding because the zero bytes below go through update(byte) and
		// would raise the count.
		byte[] bitCount = getBitCountBytes();
		// The slot is already zero after processBlock or reset, so the OR simply places the marker
		// byte.
		this.buffer[this.bufferPosition++] |= 0x80;
		if (this.bufferPosition == this.buffer.length)
		{
			processBlock(this.buffer, 0);
		}
		// If the marker lands past byte 32, the 32-byte length will not fit, so zeros finish this
		// block and padding continues in a fresh one; example: 40 buffered bytes put the marker at
		// 40, zeros up to 64 trigger processBlock, and 33 more zeros follow.
		if (this.bufferPosition > BITCOUNT_LENGTH)
		{
			while (this.bufferPosition != 0)
			{
				update((byte) 0);
			}
		}
		// Zero-fills up to position 33; the length then overwrites bytes 32 to 63, filling the
		// second half of the final block.
		while (this.bufferPosition <= BITCOUNT_LENGTH)
		{
			update((byte) 0);
		}
		System.arraycopy(bitCount, 0, this.buffer, BITCOUNT_LENGTH, bitCount.length);
		// Called directly because bufferPosition stands at 33 rather than 64, so update would not
		// have processed this block.
		processBlock(this.buffer, 0);
	}

	private byte[] getBitCountBytes()
	{
		byte[] bits = new byte[BITCOUNT_LENGTH];
		for (int i = 0; i < bits.length; i++)
		{
			bits[i] = (byte) (this.bitCount[i] & 0xFF);
		}
		return bits;
	}

	public int getByteLength()
	{
		return BUFFER_SIZE;
	}


	private static final int BITCOUNT_LENGTH = 32;


	private byte[] buffer = new byte[BUFFER_SIZE];


	/**
	 * Only the last entry is nonzero, so each addToBitCount call adds 8 to the counter's low byte.
	 */
	private static final short[] BIT_LENGTH_INCREMENT = new short[BITCOUNT_LENGTH];

	static
	{
		// each processed byte adds 8 bits to the length counter
		BIT_LENGTH_INCREMENT[31] = 8;
	}
}
