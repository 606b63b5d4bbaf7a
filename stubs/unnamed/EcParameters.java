package unnamed;

import java.security.AlgorithmParameters;
import java.security.spec.ECParameterSpec;

/**
 * Stands in for the HSM provider's EC domain parameters: the named curve's OID, as the JDK
 * encodes it.
 */
public class EcParameters
{
	public static AsnObject fromSpec(ECParameterSpec spec)
	{
		try
		{
			AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
			parameters.init(spec);
			byte[] encoded = parameters.getEncoded();
			return new AsnObjectIdentifier(encoded, 0, encoded.length);
		}
		catch (Exception e)
		{
			throw new KeyTypeException("Can't encode EC parameters: " + e);
		}
	}
}
