package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

/**
 * Stands in for the bundled library's table of key sizes: the size in bits of a key for the
 * named algorithm, as the JDK's key generator for it makes one.
 */
final class KeySizes
{
    static final KeySizes INSTANCE = new KeySizes();

    int getKeySize(String algorithm)
    {
        try
        {
            return KeyGenerator.getInstance(algorithm).generateKey().getEncoded().length * 8;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalArgumentException("no key size known for " + algorithm);
        }
    }
}
