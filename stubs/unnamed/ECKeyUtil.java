package unnamed;

import java.security.spec.ECParameterSpec;

/**
 * Stands in for the HSM provider's EC key helper: a key's size is its field size in bits.
 */
public class ECKeyUtil
{
	public static int getKeySize(ECParameterSpec parameters)
	{
		return parameters.getCurve().getField().getFieldSize();
	}
}
