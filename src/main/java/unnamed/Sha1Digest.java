package unnamed;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Classical implementation of SHA-1 as a {@link MessageDigest} class from the
 * <code>java.security</code> package.
 */
public class Sha1Digest extends MessageDigest implements Cloneable
{

    /** Total number of bytes processed so far. */
    private long count;
    /** Buffer w. */
    private final int[] x = new int[80];
    /** State word A. */
    private int a;
    /** State word B. */
    private int b;
    /** State word C. */
    private int c;
    /** State word D. */
    private int d;
    /** State word E. */
    private int e;

    /**
     * Copy constructor for clone(). It copies the byte count, all five state words and the whole
     * word buffer, so the copy can finish a half-filled block exactly as the source would.
     */
    private Sha1Digest(Sha1Digest sha) {
        this();
        count = sha.count;

        a = sha.a;
        b = sha.b;
        c = sha.c;
        d = sha.d;
        e = sha.e;
        System.arraycopy(sha.x, 0, x, 0, x.length);
    }

    /**
     * Creates a new instance of <code>Sha1Digest</code> class.
     */
    public Sha1Digest()
    {
        super("SHA");
        engineReset();
    }

    /**
     * Returns the digest length in bytes.
     * <p>
     * The value always is 20.
     * 
     * @return the length in bytes.
     */
    @Override
    public int engineGetDigestLength()
    {
        return 20;
    }

    /**
     * Updates the digest using the specified byte.
     * 
     * @param input
     *            the byte to use for the update.
     */
    @Override
    public void engineUpdate(byte input)
    {

        // The byte's position in the current 64-byte block is count mod 64. Bytes are packed
        // big-endian into 32-bit words. Example: offset 5 goes to word 1 at shift 16.
        int bufferOffset = (((int) count) & 0x0000003F);
        int shiftSize = 3 - (bufferOffset % 4);
        shiftSize <<= 3;

        int wOffset = bufferOffset / 4;
        // Clears the byte lane before setting it. Masking with 0xff keeps a negative byte's sign
        // bits out of the other three lanes.
        x[wOffset] = (x[wOffset] & ~(0xff << shiftSize)) | ((input & 0xff) << shiftSize);

        ++count;

        // Every 64th byte completes a block, so it is compressed at once.
        if (((int) count & 0x0000003F) == 0)
        {
            processBlock();
        }
    }

    /**
     * Updates the digest using the specified array of bytes, starting at the
     * specified offset.
     * 
     * @param input
     *            the array of bytes to use for the update.
     * @param offset
     *            the offset to start from in the array of bytes.
     * @param len
     *            the number of bytes to use, starting at the offset.
     */
    @Override
    public void engineUpdate(byte[] input, int offset, int len)
    {
        // Only a negative length is rejected here. A bad offset or a range past the array end
        // fails on array indexing.
        if (len < 0)
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        // From here on, len is the exclusive end index, not a length.
        len += offset;
        while (offset < len)
        {
            engineUpdate(input[offset++]);
        }
    }

    /**
     * Resets the digest for further use.
     */
    @Override
    public void engineReset()
    {
        // The word buffer is not cleared here. Each byte of words 0-15 is rewritten before the
        // next processBlock, so stale words never reach the compression.
        count = 0;

        // These are the SHA-1 initial hash values.
        a = 0x67452301;
        b = 0xEFCDAB89;
        c = 0x98BADCFE;
        d = 0x10325476;
        e = 0xC3D2E1F0;
    }

    /**
     * Completes the hash computation by performing final operations such as
     * padding. The digest is reset after this call is made.
     * 
     * @return the array of bytes for the resulting hash value.
     */
    @Override
    public byte[] engineDigest()
    {
        // The bit length is captured before padding changes count. Example: 3 bytes of input gives
        // 24.
        long bitCount = count << 3;

        // Pad out to 56 mod 64.
        engineUpdate((byte) 0x80);
        // If the 0x80 byte lands at offset 56 to 63, this loop runs through a whole extra block.
        // Example: 60 input bytes make two final blocks.
        while ((count & 0x3fL) != 56L)
        {
            engineUpdate((byte) 0);
        }

        // Append length (before padding).
        x[14] = (int) (bitCount >>> 32);
        // x[14] and x[15] hold the 64-bit bit count, high word first. Count is then advanced by 8
        // so it still matches the bytes in the block.
        x[15] = (int) bitCount;
        count += 8L;
        processBlock();

        // Store state in digest.
        byte[] digest = {(byte) (a >>> 24), (byte) (a >>> 16), (byte) (a >>> 8),
                         (byte) a, (byte) (b >>> 24), (byte) (b >>> 16),
                         (byte) (b >>> 8), (byte) b, (byte) (c >>> 24),
                         (byte) (c >>> 16), (byte) (c >>> 8), (byte) c,
                         (byte) (d >>> 24), (byte) (d >>> 16), (byte) (d >>> 8),
                         (byte) d, (byte) (e >>> 24), (byte) (e >>> 16),
                         (byte) (e >>> 8), (byte) e};
        // Resetting lets the same engine start a new message straight away.
        engineReset();

        return digest;
    }

    /**
     * Process the 64-byte block stored in {@link #x}.
     */
    private void processBlock() {

        // Expand data.
        for (int i = 16; i < 80; ++i)
        {
            // Message schedule: each later word is the XOR of four earlier ones, rotated left by
            // 1.
            int n = x[i - 3]
                    ^ x[i - 8]
                    ^ x[i - 14]
                    ^ x[i - 16];

            x[i] = (n << 1) | (n >>> 31);
        }

        // Rounds work on copies so the chaining values stay intact for the feed-forward below.
        int a2 = a;
        int b2 = b;
        int c2 = c;
        int d2 = d;
        int e2 = e;

        // Do rounds.
        for (int i = 0; i < 20; ++i)
        {
            // round begin
            int t1 = ((a2 << 5) | (a2 >>> 27))
                    + ((b2 & c2) | (~b2 & d2))
                    + e2
                    + x[i]
                    + 0x5A827999;

            e2 = d2;
            d2 = c2;
            c2 = (b2 << 30) | (b2 >>> 2);
            b2 = a2;
            a2 = t1;
            // round end
        }
        for (int i = 20; i < 40; ++i)
        {
            // round begin
            int t1 = ((a2 << 5) | (a2 >>> 27))
                    + (b2 ^ c2 ^ d2)
                    + e2
                    + x[i]
                    + 0x6ED9EBA1;

            e2 = d2;
            d2 = c2;
            c2 = (b2 << 30) | (b2 >>> 2);
            b2 = a2;
            a2 = t1;
            // round end
        }
        // Subtracting 0x70E44324 equals adding 0x8F1BBCDC in 32-bit arithmetic.
        for (int i = 40; i < 60; ++i)
        {
            // round begin
            int t1 = ((a2 << 5) | (a2 >>> 27))
                    + ((b2 & c2) | (b2 & d2) | (c2 & d2))
                    + e2
                    + x[i]
                    - 0x70E44324;

            e2 = d2;
            d2 = c2;
            c2 = (b2 << 30) | (b2 >>> 2);
            b2 = a2;
            a2 = t1;
            // round end
        }
        // Subtracting 0x359D3E2A equals adding 0xCA62C1D6 in 32-bit arithmetic.
        for (int i = 60; i < 80; ++i)
        {
            // round begin
            int t1 = ((a2 << 5) | (a2 >>> 27))
                    + (b2 ^ c2 ^ d2)
                    + e2
                    + x[i]
                    - 0x359D3E2A;

            e2 = d2;
            d2 = c2;
            c2 = (b2 << 30) | (b2 >>> 2);
            b2 = a2;
            a2 = t1;
            // round end
        }

        // Feed-forward adds the round result to the chaining values, wrapping mod 2^32.
        a += a2;
        b += b2;
        c += c2;
        d += d2;
        e += e2;

        // Leaves x zeroed for the next block.
        Arrays.fill(x, 0);
    }

    /**
     * Creates and returns a copy of this object.
     * <p>
     * The returned digest engine has identical initial values as this one.
     * 
     * @return the clone.
     */
    @Override
    public Object clone() {
        // Uses the copy constructor, so the clone gets its own word buffer rather than sharing
        // this one.
        return new Sha1Digest(this);
    }
}
