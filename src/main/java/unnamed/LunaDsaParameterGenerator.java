/*
 * Generates DSA domain parameters on a pooled hardware session and wraps them as
 * AlgorithmParameters. engineInit(int, SecureRandom) records the P size in bits and picks the Q
 * size from it. engineGenerateParameters asks the API for parameters of both sizes, then
 * toDsaParameterSpec parses the returned buffer and checks P and Q against those sizes. The
 * spec-based init throws, so if the int init is never called the defaults of 1024 and 160 bits
 * apply.
 */
package unnamed;

import com.rallelin.luna.LunaAPI;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class LunaDsaParameterGenerator
    extends AlgorithmParameterGeneratorSpi
{
    /**
     * Defaults used until engineInit(int, SecureRandom) runs; keySize is the size of P in bits,
     * and seedSize is both the Q size passed to the API and the Q size in bits checked in
     * toDsaParameterSpec.
     */
    private int keySize = 1024;
    private int seedSize = 160;
    /**
     * Native order, so the 4-byte length prefixes in the generated buffer are read in the byte
     * order of the host platform.
     */
    private static final ByteOrder BYTE_ORDER = ByteOrder.nativeOrder();


    @Override
    public void engineInit(
        AlgorithmParameterSpec algorithmParameterSpec,
        SecureRandom secureRandom)
    {
        throw new UnsupportedOperationException("Unsupported init method");
    }


    @Override
    public void engineInit(
        int keySize,
        SecureRandom secureRandom)
    {
        // note: secureRandom is ignored
        this.keySize = keySize;

        // Example: keySize 2048 gives seedSize 256, so the returned Q must be 32 bytes long.
        if (this.keySize == 1024)
        {
            seedSize = 160;
        }

        else if (this.keySize == 2048)
        {
            seedSize = 256;
        }

        else if (this.keySize == 3072)
        {
            seedSize = 256;
        }

        // any other key size uses a 160-bit Q
        else
        {
            seedSize = 160;
        }
    }


    @Override
    public AlgorithmParameters engineGenerateParameters()
    {
        DSAParameterSpec dsaParamSpec = null;
        AlgorithmParameters dsaAlgParams = null;
        LunaAPI api = com.rallelin.luna.LunaSessionManager.getInstance().getApi();
        // The session is acquired before the try so the finally block can always return it to the
        // pool, even when generation, parsing or the provider lookup throws.
        com.rallelin.luna.Session lSession = com.rallelin.luna.SessionPool.acquire();

        try
        {
            byte[] paramBytes = api.GenerateDsaParams(
                lSession.getHandle(), keySize, seedSize);

            dsaParamSpec = toDsaParameterSpec(paramBytes);
            // The lookup uses a fixed provider name; a missing algorithm or provider, or a
            // rejected spec, is wrapped below in an unchecked exception, so callers see no checked
            // exceptions.
            dsaAlgParams = AlgorithmParameters.getInstance(
                "DSA", "LunaProvider");

            dsaAlgParams.init(dsaParamSpec);
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new com.rallelin.luna.LunaException("Unable to get DSA parameters from provider", ex);
        }
        catch (NoSuchProviderException ex)
        {
            throw new com.rallelin.luna.LunaException("Unable to get provider", ex);
        }
        catch (InvalidParameterSpecException ex)
        {
            throw new com.rallelin.luna.LunaException("Can't get parameters from generated keypair", ex);
        }
        finally
        {
            lSession.release();
        }


        return dsaAlgParams;
    }


    private DSAParameterSpec toDsaParameterSpec(byte[] buf)
    {
        ByteBuffer bb = ByteBuffer.wrap(buf);

        bb.order(BYTE_ORDER);

        // The buffer holds P, Q and G in that order, each as a 4-byte length followed by that many
        // bytes; a buffer shorter than the lengths claim makes ByteBuffer throw
        // BufferUnderflowException.
        int paramLength = bb.getInt();

        // Example: keySize 1024 requires a P length of 128 bytes, so a length of 127 or 129 fails
        // here; G's length is not checked.
        if ((paramLength * 8) != keySize)
        {
            throw new com.rallelin.luna.LunaException("Generated DSA parameter P is the wrong size");
        }

        byte[] p = new byte[paramLength];

        bb.get(p);

        paramLength = bb.getInt();

        if ((paramLength * 8) != seedSize)
        {
            throw new com.rallelin.luna.LunaException("Generated DSA parameter Q is the wrong size");
        }

        byte[] q = new byte[paramLength];

        bb.get(q);

        paramLength = bb.getInt();

        byte[] g = new byte[paramLength];

        bb.get(g);

        // Signum 1 keeps each value non-negative even when its first byte has the top bit set.
        return new DSAParameterSpec(
            new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g));
    }
}
