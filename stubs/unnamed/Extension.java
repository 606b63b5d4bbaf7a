package unnamed;

/**
 * Stands in for the HSM provider's X.509 Extension: a SEQUENCE of the OID, the critical flag
 * (default false) and the value OCTET STRING, read through AsnExtensionValue.create.
 */
public class Extension extends AsnSequence
{
	private AsnObjectIdentifier oid;

	private boolean critical;

	private AsnExtensionValue value;

	public Extension(byte[] data, int offset, int length)
	{
		super(data, offset, length);
	}

	public AsnObjectIdentifier getOid()
	{
		return oid;
	}

	public boolean isCritical()
	{
		return critical;
	}

	public AsnExtensionValue getValue()
	{
		return value;
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		super.parseContents(data, parent);
		oid = (AsnObjectIdentifier) elements[0];
		critical = (elements.length == 3) && ((AsnBoolean) elements[1]).getValue();
		byte[] encoded = elements[elements.length - 1].getEncoded();
		value = AsnExtensionValue.create(oid, encoded, 0, encoded.length);
	}
}
