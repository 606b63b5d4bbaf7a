/*
 * Feeds all input and resets to the wrapped digest; doFinal computes the full hash and copies out
 * only its leading outputLength bytes.
 */
package unnamed;

import org.bouncycastle.crypto.ExtendedDigest;

/**
 * Wraps a digest and keeps only the first bytes of its output.
 */
public class TruncatedDigest
    implements ExtendedDigest
{

    private ExtendedDigest baseDigest;
    private int outputLength;

    public TruncatedDigest(
            ExtendedDigest baseDigest,
            int outputLength)
    {
        if (baseDigest == null)
        {
            throw new IllegalArgumentException(
                "baseDigest must not be null");
        }
        // Lengths up to the full digest size are accepted, so a length equal to it truncates
        // nothing.
        if (outputLength > baseDigest.getDigestSize())
        {
            throw new IllegalArgumentException(
                "baseDigest output not large enough to support length");
        }

        this.baseDigest = baseDigest;
        this.outputLength = outputLength;
    }

    public String getAlgorithmName()
    {
        // A base named "SHA-256" with outputLength 20 gives "SHA-256(160)".
        return baseDigest.getAlgorithmName() + "("
            + outputLength * 8 + ")";
    }

    public int getDigestSize()
    {
        return outputLength;
    }

    public void update(byte in)
    {
        baseDigest.update(in);
    }

    public void update(byte[] in, int inOff, int len)
    {
        baseDigest.update(in, inOff, len);
    }

    public int doFinal(byte[] out, int outOff)
    {
        // A scratch buffer of full size is needed because out may only have room for the truncated
        // length.
        byte[] tmp = new byte[baseDigest.getDigestSize()];

        baseDigest.doFinal(tmp, 0);

        System.arraycopy(tmp, 0, out, outOff, outputLength);

        return outputLength;
    }

    public void reset()
    {
        baseDigest.reset();
    }

    public int getByteLength()
    {
        // Truncation changes only the output size, so the block length is taken unchanged from the
        // base digest.
        return baseDigest.getByteLength();
    }

}
