package unnamed;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;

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
		PasswordKeyGenerator generator = new PasswordKeyGenerator();

		// The password characters become bytes through PasswordUtil, which fixes their encoding.
		generator.init(PasswordUtil.toBytes(getPassword()), getSalt(), getIterationCount());

		// The output length comes from KeySizes for this algorithm name. The cast requires the
		// generator to return a DerivedKeyParameter.
		return ((DerivedKeyParameter) generator.generateDerivedParameters(
			KeySizes.INSTANCE.getKeySize(algorithm))).getKey();
	}
}
