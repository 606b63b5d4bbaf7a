package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.crypto.Digest;

/**
 * Updates a digest instance with all data written through this stream
 * before passing the data on to the underlying output stream.
 */
public class DigestingOutputStream extends FilterOutputStream {

    protected Digest digest;

    /**
     * Instances the digesting output stream decorator using the target
     * bytestream and cryptographic digest.
     *
     * @param out    the output bytestream
     * @param digest the underlying digest instance
     */
    public DigestingOutputStream(final OutputStream out, final Digest digest) {
        super(out);
        this.digest = digest;
    }

    /**
     * Writes a byte to the output stream.
     */
    @Override
    public void write(final int b) throws IOException {
        // The digest is updated before the write, so bytes whose write throws are still hashed.
        digest.update((byte) b);

        out.write(b);
    }

    /**
     * Writes a byte block to the the output stream.
     */
    @Override
    public void write(final byte[] b, final int offset, final int length) throws IOException {

        // Overrides the block write because FilterOutputStream would otherwise forward byte by
        // byte through write(int). Each byte is hashed exactly once.
        digest.update(b, offset, length);

        out.write(b, offset, length);
    }

    /**
     * Returns the digest instance for this digesting decorator.
     *
     * @return the underlying digest instance
     */
    public Digest getDigest() {
        // Returns the live instance; finishing or resetting it affects later writes through this
        // stream.
        return digest;
    }
}
