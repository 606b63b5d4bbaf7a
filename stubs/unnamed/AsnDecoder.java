package unnamed;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.spec.ECParameterSpec;

/**
 * Stands in for the HSM provider's decoder of EC parameters (CKA_EC_PARAMS); the JDK decodes.
 */
public class AsnDecoder
{
	public static ECParameterSpec decode(byte[] encoded) throws IOException
	{
		try
		{
			AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
			parameters.init(encoded);
			return parameters.getParameterSpec(ECParameterSpec.class);
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}
}
