package unnamed;

/**
 * Stands in for the HSM provider's explicit ECDSA algorithm parameters: the given parameters,
 * encoded as they are.
 */
public class ExplicitParameters extends AsnObject
{
	private AsnObject parameters;

	public ExplicitParameters(AsnObject parameters)
	{
		this.parameters = parameters;
		validate();
	}

	@Override
	protected void validate()
	{
		setContent(parameters.getContentBytes());
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
	}

	@Override
	public byte[] getTag()
	{
		return parameters.getTag();
	}

	@Override
	public String toString()
	{
		return "ExplicitParameters(" + parameters + ")";
	}
}
