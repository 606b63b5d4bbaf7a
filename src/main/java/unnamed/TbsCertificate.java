/*
 * Holds the to-be-signed body of an X.509 certificate as both typed fields and an ordered array of
 * ASN.1 elements. The value constructor stores names, serial number, validity, signature algorithm
 * and a live public key, then validate derives the version and rebuilds the element array from
 * those fields. parseContents goes the other way, walking DER content element by element to fill
 * the same fields and keeping the key as a SubjectPublicKeyInfo. The optional version, unique IDs
 * and extensions are recognised by tag. Extension helpers look values up in the parsed extensions
 * and return null, -1 or 0 when they are absent.
 */
package unnamed;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class TbsCertificate extends AsnSequence
{
	private SignatureAlgorithmId signatureAlgorithm;

	/**
	 * Derived rather than chosen: validate sets it from which optional parts are present, and
	 * parsing raises the encoded value when they appear.
	 */
	private int version;

	private BigInteger serialNumber;

	private X500Principal issuer;

	private Date notBefore;

	private Date notAfter;

	private X500Principal subject;

	/**
	 * Only one of these feeds the encoding: a key passed to the constructor is wrapped in
	 * validate, while parsing clears this and keeps the decoded info.
	 */
	private PublicKey subjectPublicKey;

	private SubjectPublicKeyInfo subjectKeyInfo;

	private BitString issuerUniqueId;

	private BitString subjectUniqueId;

	/**
	 * Set only by parsing; when null, extension lookups return null, -1 or 0 and validate stops at
	 * version 1 or 2.
	 */
	private Extensions extensions;

	/**
	 * Issuer and subject are distinguished-name strings parsed by X500Principal, which throws
	 * IllegalArgumentException on malformed names; with no unique IDs or extensions, validate
	 * yields seven elements and version 1.
	 */
	public TbsCertificate(PublicKey subjPublicKey, SignatureAlgorithmId signatureAlgorithm, String subject, String issuer, BigInteger serialNumber, Date notBefore, Date notAfter)
	{
		this.version = 1;
		this.subjectPublicKey = subjPublicKey;
		this.subjectKeyInfo = null;

		this.signatureAlgorithm = signatureAlgorithm;

		this.subject = new X500Principal(subject);
		this.issuer = new X500Principal(issuer);
		this.serialNumber = serialNumber;

		this.notBefore = notBefore;
		this.notAfter = notAfter;

		validate();
	}

	/**
	 * Leaves every field null and skips validate, so no element array is built and
	 * getSubjectPublicKey has no key to return.
	 */
	public TbsCertificate()
	{
		this.version = 1;
		this.subjectPublicKey = null;
		this.subjectKeyInfo = null;

		this.signatureAlgorithm = null;

		this.subject = null;
		this.issuer = null;
		this.serialNumber = null;

		this.notBefore = null;
		this.notAfter = null;
	}

	public TbsCertificate(byte[] p_buffer, int p_offset, int p_length)
	{
		super(p_buffer, p_offset, p_length);
	}

	public TbsCertificate(byte[] p_buffer)
	{
		super(p_buffer, 0, p_buffer.length);
	}

	public BigInteger getSerialNumber()
	{
		return serialNumber;
	}

	public SignatureAlgorithmId getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	public X500Principal getIssuer()
	{
		return issuer;
	}

	public X500Principal getSubject()
	{
		return subject;
	}

	public Date getNotBefore()
	{
		return notBefore;
	}

	public Date getNotAfter()
	{
		return notAfter;
	}

	public PublicKey getSubjectPublicKey()
	{
		// A key given to the value constructor wins; otherwise the decoded SubjectPublicKeyInfo
		// supplies it, so one of the two must be set.
		if (subjectPublicKey != null)
			return subjectPublicKey;
		return subjectKeyInfo.getPublicKey();
	}

	public int getVersion()
	{
		return version;
	}

	public BitString getIssuerUniqueId()
	{
		return issuerUniqueId;
	}

	public BitString getSubjectUniqueId()
	{
		return subjectUniqueId;
	}

	public boolean[] getKeyUsage()
	{
		if (extensions != null)
		{
			Extension e = extensions.getExtension(AsnObjectIdentifier.KEY_USAGE);
			if (e != null)
			{
				// The extension value is cast to the expected type; a value of another type throws
				// ClassCastException.
				KeyUsageBits keyUsageBits = (KeyUsageBits) e.getValue();
				if (keyUsageBits != null)
					return keyUsageBits.getBits();
			}
		}
		return null;
	}

	public List getExtendedKeyUsage()
	{
		if (extensions != null)
		{
			Extension e = extensions.getExtension(AsnObjectIdentifier.EXTENDED_KEY_USAGE);
			if (e != null)
			{
				StringSequence asnEkeyUsage = (StringSequence) e.getValue();
				if (asnEkeyUsage != null)
					return asnEkeyUsage.getValues();
			}
		}
		return null;
	}

	public int getBasicConstraints()
	{
		if (extensions != null)
		{
			Extension extension = extensions.getExtension(AsnObjectIdentifier.BASIC_CONSTRAINTS);
			if (extension != null)
			{
				BasicConstraintsValue asnPathLen = (BasicConstraintsValue) extension.getValue();
				if (asnPathLen != null)
					return asnPathLen.getPathLength();
			}
		}
		// -1 is returned when the extension or its value is missing.
		return -1;
	}

	public Extension getExtension(AsnObjectIdentifier id)
	{
		if (extensions != null)
			return extensions.getExtension(id);
		return null;
	}

	public int getExtensionCount()
	{
		if (extensions != null)
			return extensions.getCount();
		return 0;
	}

	/**
	 * Index checking is left to Extensions; with no extensions, any index returns null.
	 */
	public Extension getExtensionAt(int index)
	{
		if (extensions != null)
			return extensions.getExtensionAt(index);
		return null;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("AsnTBSCertificate(");
		buf.append("version=" + version);
		buf.append(",sn=" + serialNumber);
		buf.append(",sigAlgId=" + signatureAlgorithm);
		buf.append(",issuerDN=" + issuer);
		buf.append(",notBefore=" + notBefore);
		buf.append(",notAfter=" + notAfter);
		buf.append(",subjectDN=" + subject);

		// Prints the live key when one was given, else the decoded key info.
		if (subjectPublicKey != null)
			buf.append(",subjectKey=" + subjectPublicKey);
		else
			buf.append(",subjectKey=" + subjectKeyInfo);

		// Both unique IDs print with the "uniqueId" label.
		if (issuerUniqueId != null)
			buf.append(",uniqueId=" + issuerUniqueId);
		if (subjectUniqueId != null)
			buf.append(",uniqueId=" + subjectUniqueId);

		if (extensions != null)
			buf.append(",extensions=" + extensions);

		buf.append(")");
		return buf.toString();
	}

	@Override
	protected void validate()
	{
		// There are seven mandatory elements plus one for each optional part: both unique IDs plus
		// extensions give ten elements and version 3, while one unique ID alone gives eight and
		// version 2.
		int numberOfContents = 7;

		// Reset here, so a version read by parseContents is replaced by the derived one whenever
		// validate runs.
		version = 1;
		if (issuerUniqueId != null)
		{
			numberOfContents++;
			version = 2;
		}
		if (subjectUniqueId != null)
		{
			numberOfContents++;
			version = 2;
		}
		if (extensions != null)
		{
			numberOfContents++;
			version = 3;
		}

		elements = new AsnObject[numberOfContents];

		// The version element is included even at version 1.
		elements[0] = new VersionNumber(version);
		elements[1] = new AsnInteger(serialNumber);
		elements[2] = signatureAlgorithm;
		elements[3] = new DistinguishedName(issuer);
		elements[4] = new Validity(notBefore, notAfter);
		elements[5] = new DistinguishedName(subject);
		// Without a live key, the decoded key info is reused as it is. Otherwise a new info is
		// built with parameters matching the key type: ASN.1 NULL for RSA, values from the key for
		// DSA, and the curve spec for EC, while any other type throws KeyTypeException.
		if (subjectPublicKey == null)
			elements[6] = subjectKeyInfo;
		else
		{
			if (subjectPublicKey instanceof RSAPublicKey)
				elements[6] = new SubjectPublicKeyInfo(subjectPublicKey, new AsnNull());
			else if (subjectPublicKey instanceof DSAPublicKey)
				elements[6] = new SubjectPublicKeyInfo(subjectPublicKey, DsaParameters.fromKey((DSAPublicKey) subjectPublicKey));
			else if (subjectPublicKey instanceof ECPublicKey)
				elements[6] = new SubjectPublicKeyInfo(subjectPublicKey, EcParameters.fromSpec(((ECPublicKey) subjectPublicKey).getParams()));
			else
				throw new KeyTypeException("Can't handle keys of type :" + subjectPublicKey.getClass().getName());
		}
		// Optional parts fill slots 7 onward in the fixed order issuer ID, subject ID, extensions,
		// matching the count above so every added slot is filled.
		int i = 7;
		if (issuerUniqueId != null)
			elements[i++] = issuerUniqueId;
		if (subjectUniqueId != null)
			elements[i++] = subjectUniqueId;
		if (extensions != null)
			elements[i++] = extensions;
		super.validate();
	}

	@Override
	protected void parseContents(byte[] buffer, AsnObject parent)
	{
		// The element array is rebuilt by appending each decoded element; pos is the read offset
		// and remainingSize the bytes not yet consumed, and both move by each element's total
		// length.
		elements = null;

		int pos;
		int remainingSize;

		remainingSize = buffer.length;
		pos = 0;

		// Defaults to 1 when the optional version element is absent; that element is recognised by
		// comparing its tag with a fresh VersionNumber's tag.
		version = 1;

		int elementSize = totalLength(buffer, pos);
		// Every element checks its total size against the bytes left before decoding, so a length
		// running past the buffer raises AsnParseException.
		if (elementSize > remainingSize)
			throw new AsnParseException("Overran end of buffer");
		byte[] lhs = readTag(buffer, pos, elementSize);
		VersionNumber thisVersion = new VersionNumber();
		byte[] rhs = thisVersion.getTag();
		if (Arrays.equals(lhs, rhs))
		{
			thisVersion = new VersionNumber(buffer, pos, elementSize);
			version = thisVersion.getVersion();
			elements = appendElement(elements, thisVersion);
			pos += elementSize;
			remainingSize -= elementSize;
		}

		elementSize = totalLength(buffer, pos);
		if (elementSize > remainingSize)
			throw new AsnParseException("Overran end of buffer");
		AsnInteger thisSerialNumber = new AsnInteger(buffer, pos, elementSize);
		serialNumber = thisSerialNumber.getValue();
		elements = appendElement(elements, thisSerialNumber);
		pos += elementSize;
		remainingSize -= elementSize;

		elementSize = totalLength(buffer, pos);
		if (elementSize > remainingSize)
			throw new AsnParseException("Overran end of buffer");
		SignatureAlgorithmId thisSignatureAlgorithm = SignatureAlgorithmId.decode(buffer, pos, elementSize);
		// Only these twelve signature algorithm identifier types are accepted; any other decoded
		// type is rejected.
		if (thisSignatureAlgorithm instanceof Sha1RsaAlgorithmId
				|| thisSignatureAlgorithm instanceof DsaSha1AlgorithmId
				|| thisSignatureAlgorithm instanceof EcdsaSha1AlgorithmId
				|| thisSignatureAlgorithm instanceof EcdsaSha224AlgorithmId
				|| thisSignatureAlgorithm instanceof EcdsaSha384AlgorithmId
				|| thisSignatureAlgorithm instanceof EcdsaSha512AlgorithmId
				|| thisSignatureAlgorithm instanceof PssSignatureAlgorithm
				|| thisSignatureAlgorithm instanceof Sha256RsaAlgorithmId
				|| thisSignatureAlgorithm instanceof Sha384RsaAlgorithmId
				|| thisSignatureAlgorithm instanceof Sha256EcdsaAlgorithmId
				|| thisSignatureAlgorithm instanceof Sha512RsaAlgorithmId
				|| thisSignatureAlgorithm instanceof DsaSha256AlgorithmId)
		{
			signatureAlgorithm = thisSignatureAlgorithm;
		}
		else
		{
			throw new AsnParseException("Can't handle algid of type " + thisSignatureAlgorithm.getClass().getName());
		}
		elements = appendElement(elements, thisSignatureAlgorithm);
		pos += elementSize;
		remainingSize -= elementSize;

		elementSize = totalLength(buffer, pos);
		if (elementSize > remainingSize)
			throw new AsnParseException("Overran end of buffer");
		DistinguishedName thisIssuer = new DistinguishedName(buffer, pos, elementSize);
		issuer = thisIssuer.getPrincipal();
		elements = appendElement(elements, thisIssuer);
		pos += elementSize;
		remainingSize -= elementSize;

		elementSize = totalLength(buffer, pos);
		if (elementSize > remainingSize)
			throw new AsnParseException("Overran end of buffer");
		Validity thisValidity = new Validity(buffer, pos, elementSize);
		notBefore = thisValidity.getNotBefore();
		notAfter = thisValidity.getNotAfter();
		elements = appendElement(elements, thisValidity);
		pos += elementSize;
		remainingSize -= elementSize;

		elementSize = totalLength(buffer, pos);
		if (elementSize > remainingSize)
			throw new AsnParseException("Overran end of buffer");
		DistinguishedName thisSubject = new DistinguishedName(buffer, pos, elementSize);
		subject = thisSubject.getPrincipal();
		elements = appendElement(elements, thisSubject);
		pos += elementSize;
		remainingSize -= elementSize;

		subjectPublicKey = null;
		elementSize = totalLength(buffer, pos);
		if (elementSize > remainingSize)
			throw new AsnParseException("Overran end of buffer");
		// The key is parsed using the key algorithm named by its own AlgorithmIdentifier:
		// id-ecPublicKey, id-dsa, else RSA.
		AsnSequence keyAlgorithmId = (AsnSequence) new AsnSequence(buffer, pos, elementSize).getElement(0);
		String keyOid = ((AsnObjectIdentifier) keyAlgorithmId.getElement(0)).toDottedString();
		String keyAlgorithm = keyOid.equals("1.2.840.10045.2.1") ? "EC" : (keyOid.equals("1.2.840.10040.4.1") ? "DSA" : "RSA");
		subjectKeyInfo = new SubjectPublicKeyInfo(buffer, pos, elementSize, keyAlgorithm);
		elements = appendElement(elements, subjectKeyInfo);
		pos += elementSize;
		remainingSize -= elementSize;

		// Each optional trailer is tried only while bytes remain. A tag mismatch consumes nothing,
		// so the same position is tried as the next candidate, which enforces the order issuer ID,
		// subject ID, extensions.
		if (remainingSize != 0)
		{
			elementSize = totalLength(buffer, pos);
			if (elementSize > remainingSize)
				throw new AsnParseException("Overran end of buffer");
			lhs = readTag(buffer, pos, elementSize);

			IssuerUniqueIdValue thisIssuerUniqueId = new IssuerUniqueIdValue();
			rhs = thisIssuerUniqueId.getTag();
			if (Arrays.equals(lhs, rhs))
			{
				issuerUniqueId = new IssuerUniqueIdValue(buffer, pos, elementSize);
				elements = appendElement(elements, issuerUniqueId);
				pos += elementSize;
				remainingSize -= elementSize;

				// The version is only raised, never lowered, so an encoded version above 2 stays
				// as read.
				if (version < 2)
					version = 2;
			}
		}

		if (remainingSize != 0)
		{
			elementSize = totalLength(buffer, pos);
			if (elementSize > remainingSize)
				throw new AsnParseException("Overran end of buffer");
			lhs = readTag(buffer, pos, elementSize);

			SubjectUniqueIdValue thisSubjectUniqueId = new SubjectUniqueIdValue();
			rhs = thisSubjectUniqueId.getTag();
			if (Arrays.equals(lhs, rhs))
			{
				subjectUniqueId = new SubjectUniqueIdValue(buffer, pos, elementSize);
				elements = appendElement(elements, subjectUniqueId);
				pos += elementSize;
				remainingSize -= elementSize;

				if (version < 2)
					version = 2;
			}
		}

		if (remainingSize != 0)
		{
			elementSize = totalLength(buffer, pos);
			if (elementSize > remainingSize)
				throw new AsnParseException("Overran end of buffer");
			lhs = readTag(buffer, pos, elementSize);

			Extensions tExtensions = new Extensions();
			rhs = tExtensions.getTag();
			if (Arrays.equals(lhs, rhs))
			{
				extensions = new Extensions(buffer, pos, elementSize);
				elements = appendElement(elements, extensions);
				pos += elementSize;
				remainingSize -= elementSize;

				if (version < 3)
					version = 3;
			}
		}

		// Bytes left after extensions, or a trailer out of order, end parsing with an error.
		if (remainingSize != 0)
			throw new AsnParseException("TBSCertificate sequence has extra elements");
	}
}
