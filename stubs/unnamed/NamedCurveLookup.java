package unnamed;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.jce.provider.asymmetric.ec.ECUtil;

/**
 * Stands in for the HSM provider's named-curve lookup: the JDK finds the named curve of EC
 * parameters, BouncyCastle gives its name.
 */
public class NamedCurveLookup
{
	private final String oid;

	private NamedCurveLookup(String oid)
	{
		this.oid = oid;
	}

	/**
	 * The named curve of the parameters, or null if they are no curve the JDK knows.
	 */
	public static NamedCurveLookup lookup(ECParameterSpec parameters)
	{
		try
		{
			AlgorithmParameters named = AlgorithmParameters.getInstance("EC");
			named.init(parameters);
			return new NamedCurveLookup(named.getParameterSpec(ECGenParameterSpec.class).getName());
		}
		catch (GeneralSecurityException e)
		{
			return null;
		}
	}

	public String getOid()
	{
		return oid;
	}

	public String getName()
	{
		return ECUtil.getCurveName(new DERObjectIdentifier(oid));
	}
}
