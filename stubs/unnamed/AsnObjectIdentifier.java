/*
 * Holds an OID as its dotted string, which BouncyCastle's DERObjectIdentifier turns into content
 * bytes on construction and back on parsing. getArcs splits the string at its dots into ints, and
 * the static SHA arc tables are built from it when the class loads.
 */
package unnamed;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * Stands in for the HSM provider's ASN.1 OBJECT IDENTIFIER (tag 0x06) and the OIDs it names; the
 * arc encoding is BouncyCastle's.
 */
public class AsnObjectIdentifier extends AsnObject
{
	private static final byte[] TAG = {0x06};

	public static final String ID_SHA1 = "1.3.14.3.2.26";
	public static final String ID_SHA224 = "2.16.840.1.101.3.4.2.4";
	public static final String ID_SHA256 = "2.16.840.1.101.3.4.2.1";
	public static final String ID_SHA384 = "2.16.840.1.101.3.4.2.2";
	public static final String ID_SHA512 = "2.16.840.1.101.3.4.2.3";
	public static final String ID_MGF1 = "1.2.840.113549.1.1.8";
	public static final String SHA1_WITH_RSA = "1.2.840.113549.1.1.5";
	public static final String SHA256_WITH_ECDSA = "1.2.840.10045.4.3.2";

	public static final int[] SHA1_ARCS = new AsnObjectIdentifier(ID_SHA1).getArcs();
	public static final int[] SHA224_ARCS = new AsnObjectIdentifier(ID_SHA224).getArcs();
	public static final int[] SHA256_ARCS = new AsnObjectIdentifier(ID_SHA256).getArcs();
	public static final int[] SHA384_ARCS = new AsnObjectIdentifier(ID_SHA384).getArcs();
	public static final int[] SHA512_ARCS = new AsnObjectIdentifier(ID_SHA512).getArcs();

	public static final AsnObjectIdentifier KEY_USAGE = new AsnObjectIdentifier("2.5.29.15");
	public static final AsnObjectIdentifier BASIC_CONSTRAINTS = new AsnObjectIdentifier("2.5.29.19");
	public static final AsnObjectIdentifier EXTENDED_KEY_USAGE = new AsnObjectIdentifier("2.5.29.37");

	/** The dotted form, e.g. "2.5.29.15". */
	private String value;

	public AsnObjectIdentifier()
	{
	}

	public AsnObjectIdentifier(String value)
	{
		this.value = value;
		validate();
	}

	public AsnObjectIdentifier(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	public String getValue()
	{
		return value;
	}

	public String toDottedString()
	{
		return value;
	}

	public boolean matches(String dotted)
	{
		return value.equals(dotted);
	}

	public boolean matches(AsnObjectIdentifier other)
	{
		return matches(other.value);
	}

	public int[] getArcs()
	{
		String[] parts = value.split("\\.");
		int[] arcs = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			arcs[i] = Integer.parseInt(parts[i]);
		return arcs;
	}

	@Override
	protected void validate()
	{
		byte[] encoded = new DERObjectIdentifier(value).getDEREncoded();
		setContent(readContent(encoded, 0, encoded.length));
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		try
		{
			value = ((DERObjectIdentifier) ASN1Object.fromByteArray(DerLength.withTag(data, 0x06))).getId();
		}
		catch (IOException e)
		{
			throw new AsnParseException("Bad OBJECT IDENTIFIER: " + e.getMessage());
		}
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	public String toString()
	{
		return "AsnOID(" + value + ")";
	}
}
