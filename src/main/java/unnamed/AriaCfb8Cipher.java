/*
 * Sets up BlockCipherBase for ARIA with no padding and a 16-byte block in stream mode. Key
 * wrapping and unwrapping always throw UnsupportedOperationException.
 */
package unnamed;

import java.security.Key;

public class AriaCfb8Cipher extends BlockCipherBase {

    public AriaCfb8Cipher() {
        super(2147483933L, "ARIA", "NoPadding", 16);
        this.mode = CipherMode.STREAM;
    }

    protected byte[] engineWrap(Key key) {
        throw new UnsupportedOperationException("Key wrapping unsupported for CFB mode");
    }

    protected Key engineUnwrap(byte[] key, String algorithm, int type) {
        throw new UnsupportedOperationException("Key unwrapping unsupported for CFB mode");
    }
}
