/*
 * Holds the password, salt and iteration count as given, without copying, for subclasses'
 * deriveKey; extractPbeParameters turns parameters that are not PBE into
 * InvalidAlgorithmParameterException.
 */
package unnamed;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.PBEParameterSpec;

/**
 * Stands in for the bundled library's PBE key base: the password, salt and iteration count that a
 * subclass derives key bytes from.
 */
public abstract class PbeKeySpecBase
{
    private final char[] password;
    private final byte[] salt;
    private final int iterationCount;

    PbeKeySpecBase(char[] password, byte[] salt, int iterationCount)
    {
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    PbeKeySpecBase(char[] password, PBEParameterSpec spec)
    {
        this(password, spec.getSalt(), spec.getIterationCount());
    }

    static PBEParameterSpec extractPbeParameters(AlgorithmParameters params)
        throws InvalidAlgorithmParameterException
    {
        try
        {
            return params.getParameterSpec(PBEParameterSpec.class);
        }
        catch (InvalidParameterSpecException e)
        {
            throw new InvalidAlgorithmParameterException("not PBE parameters: " + e.getMessage());
        }
    }

    char[] getPassword()
    {
        return password;
    }

    byte[] getSalt()
    {
        return salt;
    }

    int getIterationCount()
    {
        return iterationCount;
    }

    abstract byte[] deriveKey(String algorithm);
}
