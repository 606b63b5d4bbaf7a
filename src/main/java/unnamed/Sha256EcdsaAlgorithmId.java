/*
 * Represents the SHA256withECDSA algorithm identifier, either built from optional parameters or
 * decoded from DER. Decoded input is rejected when its OID differs or its parameters are not ASN.1
 * NULL.
 */
package unnamed;

public class Sha256EcdsaAlgorithmId extends SignatureAlgorithmId
{
	private final String algorithmName = "SHA256withECDSA";

	public Sha256EcdsaAlgorithmId()
	{
		name = null;
		oid = null;
		parameters = null;
	}

	public Sha256EcdsaAlgorithmId(AsnObject parameters)
	{
		name = algorithmName;
		oid = new AsnObjectIdentifier(AsnObjectIdentifier.SHA256_WITH_ECDSA);
		// Null or ASN.1 NULL parameters are not wrapped, so only real parameters become
		// ExplicitParameters before validate runs.
		if (parameters != null && !(parameters instanceof AsnNull))
			this.parameters = new ExplicitParameters(parameters);
		validate();
	}

	public Sha256EcdsaAlgorithmId(byte[] buffer, int offset, int elementLength)
	{
		super(buffer, offset, elementLength);
	}

	public Sha256EcdsaAlgorithmId(byte[] buffer)
	{
		super(buffer, 0, buffer.length);
	}

	@Override
	public String toString()
	{
		return "AsnAlgorithmIdentifierSHA256withECDSA()";
	}

	@Override
	protected void parseContents(byte[] buffer, AsnObject parent)
	{
		// The base parse fills oid and parameters, which the checks below then read.
		super.parseContents(buffer, parent);

		// Check the OID.
		if (!oid.matches(AsnObjectIdentifier.SHA256_WITH_ECDSA))
			throw new AsnParseException("Wrong OID for an SHA256withECDSA algorithm identifier");

		// Check the parameters.
		if (!(parameters instanceof AsnNull))
			throw new AsnParseException("SHA256withECDSA AlgorithmIdentifier sequence has wrong parameters");
	}
}
