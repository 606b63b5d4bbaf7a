package unnamed;

import java.security.spec.ECParameterSpec;

/**
 * Stands in for the HSM provider's registry of the curves it supports: the named curves.
 */
public class ECCurveRegistry
{
	/**
	 * The parameters' named curve, or null for an unsupported curve.
	 */
	public static NamedCurveLookup findCurve(ECParameterSpec parameters)
	{
		return NamedCurveLookup.lookup(parameters);
	}
}
