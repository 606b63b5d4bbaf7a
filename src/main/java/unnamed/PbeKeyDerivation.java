package unnamed;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Derives PBE key material from a password.
 */
public class PbeKeyDerivation extends PbeKeySpecBase
{
	/**
	 * Create a new PbeKeyDerivation object.
	 *
	 * @param password	password to use for this PbeKey
	 * @param params	PBE algorithm parameters
	 *
	 * @exception InvalidAlgorithmParameterException thrown if the algorithm
	 *						parameters are invalid
	 */
	public PbeKeyDerivation(char[] password, AlgorithmParameters params)
		throws InvalidAlgorithmParameterException
	{
		// No statement may come before super(...), so extractPbeParameters runs inside the
		// argument list and must be static.
		super(password, extractPbeParameters(params));
	}

	/**
	 * Create a new PbeKeyDerivation object.
	 *
	 * @param password	password to use for this PbeKey
	 * @param salt		salt to be used in the PBE
	 * @param iter		number of iterations to perform
	 */
	public PbeKeyDerivation(char[] password, byte[] salt, int iter)
	{
		super(password, salt, iter);
	}

	/**
	 * Derive a key from this password.
	 *
	 * @param algorithm name of algorithm to be used in derivation
	 *
	 * @return	byte array representing the bitstring for this key
	 */
	@Override
	byte[] deriveKey(String algorithm)
	{
		// Derive our PBE key
		PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator();

		// The password characters become bytes through PbeParametersGenerator, which fixes their encoding (UTF-8).
		generator.init(PbeParametersGenerator.charsToBytesUtf(getPassword()), getSalt(), getIterationCount());

		// The output length comes from KeySizes for this algorithm name. The cast requires the
		// generator to return a KeyParameter.
		return ((KeyParameter) generator.generateDerivedParameters(
			KeySizes.INSTANCE.getKeySize(algorithm))).getKey();
	}
}
