package unnamed;

/**
 * Stands in for the HSM provider's signature AlgorithmIdentifier: a SEQUENCE of the algorithm's
 * OID and its parameters. Decoding picks the subclass by OID; an algorithm without one of its own
 * stays this class.
 */
public class SignatureAlgorithmId extends AsnSequence
{
	/** Name, OID and class of each known algorithm; the "...withRSAandMGF1" names are RSASSA-PSS. */
	private static final Object[][] ALGORITHMS =
	{
		{"SHA1withRSA", AsnObjectIdentifier.SHA1_WITH_RSA, Sha1RsaAlgorithmId.class},
		{"SHA224withRSA", "1.2.840.113549.1.1.14", SignatureAlgorithmId.class},
		{"SHA256withRSA", "1.2.840.113549.1.1.11", Sha256RsaAlgorithmId.class},
		{"SHA384withRSA", "1.2.840.113549.1.1.12", Sha384RsaAlgorithmId.class},
		{"SHA512withRSA", "1.2.840.113549.1.1.13", Sha512RsaAlgorithmId.class},
		{"RSASSA-PSS", "1.2.840.113549.1.1.10", PssSignatureAlgorithm.class},
		{"SHA1withDSA", "1.2.840.10040.4.3", DsaSha1AlgorithmId.class},
		{"SHA256withDSA", "2.16.840.1.101.3.4.3.2", DsaSha256AlgorithmId.class},
		{"SHA1withECDSA", "1.2.840.10045.4.1", EcdsaSha1AlgorithmId.class},
		{"SHA224withECDSA", "1.2.840.10045.4.3.1", EcdsaSha224AlgorithmId.class},
		{"SHA256withECDSA", AsnObjectIdentifier.SHA256_WITH_ECDSA, Sha256EcdsaAlgorithmId.class},
		{"SHA384withECDSA", "1.2.840.10045.4.3.3", EcdsaSha384AlgorithmId.class},
		{"SHA512withECDSA", "1.2.840.10045.4.3.4", EcdsaSha512AlgorithmId.class},
	};

	protected String name;

	protected AsnObjectIdentifier oid;

	protected AsnObject parameters;

	public SignatureAlgorithmId()
	{
	}

	public SignatureAlgorithmId(byte[] data, int offset, int length)
	{
		super(data, offset, length);
	}

	private static Object[] find(int column, String key)
	{
		for (Object[] algorithm : ALGORITHMS)
			if (algorithm[column].equals(key))
				return algorithm;
		return null;
	}

	private static SignatureAlgorithmId newInstance(Object[] algorithm)
	{
		try
		{
			return (SignatureAlgorithmId) ((Class) algorithm[2]).newInstance();
		}
		catch (Exception e)
		{
			throw new AsnParseException("Can't create " + algorithm[2] + ": " + e);
		}
	}

	public static SignatureAlgorithmId create(String name, AsnObject parameters)
	{
		Object[] algorithm = find(0, name.endsWith("andMGF1") ? "RSASSA-PSS" : name);
		if (algorithm == null)
			throw new AsnParseException("Unknown signature algorithm " + name);
		SignatureAlgorithmId id = newInstance(algorithm);
		id.name = name;
		id.oid = new AsnObjectIdentifier((String) algorithm[1]);
		id.parameters = parameters;
		id.validate();
		return id;
	}

	public static SignatureAlgorithmId decode(byte[] data, int offset, int length)
	{
		AsnObject oid = new AsnSequence(data, offset, length).getElement(0);
		Object[] algorithm = (oid instanceof AsnObjectIdentifier) ? find(1, ((AsnObjectIdentifier) oid).getValue()) : null;
		SignatureAlgorithmId id = (algorithm == null) ? new SignatureAlgorithmId() : newInstance(algorithm);
		id.decode(data, offset, length, null);
		return id;
	}

	public String getName()
	{
		return name;
	}

	public AsnObjectIdentifier getOid()
	{
		return oid;
	}

	public AsnObject getParameters()
	{
		return parameters;
	}

	/**
	 * Builds the elements from the OID and the parameters; null parameters are left out.
	 */
	@Override
	protected void validate()
	{
		elements = (parameters == null) ? new AsnObject[] {oid} : new AsnObject[] {oid, parameters};
		super.validate();
	}

	/**
	 * Absent parameters read as an ASN.1 NULL.
	 */
	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		super.parseContents(data, parent);
		oid = (AsnObjectIdentifier) elements[0];
		parameters = (elements.length > 1) ? elements[1] : new AsnNull();
		Object[] algorithm = find(1, oid.getValue());
		name = (algorithm == null) ? oid.getValue() : (String) algorithm[0];
	}

	@Override
	public String toString()
	{
		return "AsnAlgorithmIdentifier(" + name + ")";
	}
}
