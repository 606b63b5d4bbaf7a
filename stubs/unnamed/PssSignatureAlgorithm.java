package unnamed;

/**
 * Stands in for the HSM provider's RSASSA-PSS algorithm identifier, whose parameters are
 * RsaPssParameters.
 */
public class PssSignatureAlgorithm extends SignatureAlgorithmId
{
	public AsnObjectIdentifier getHashAlgorithm()
	{
		return ((RsaPssParameters) parameters).getHashAlgorithm();
	}

	public AsnInteger getSaltLength()
	{
		return ((RsaPssParameters) parameters).getSaltLength();
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		super.parseContents(data, parent);
		parameters = new RsaPssParameters(parameters);
	}
}
