package unnamed;

/**
 * Stands in for the HSM provider's X.509 Certificate: a SEQUENCE of the TBSCertificate, the
 * signature algorithm and the signature BIT STRING.
 */
public class SignedCertificateData extends AsnSequence
{
	private TbsCertificate tbsCertificate;

	private SignatureAlgorithmId signatureAlgorithm;

	private BitString signature;

	public SignedCertificateData(byte[] encoded)
	{
		super(encoded);
	}

	public SignedCertificateData(TbsCertificate tbsCertificate, SignatureAlgorithmId signatureAlgorithm, BitString signature)
	{
		this.tbsCertificate = tbsCertificate;
		this.signatureAlgorithm = signatureAlgorithm;
		this.signature = signature;
		elements = new AsnObject[] {tbsCertificate, signatureAlgorithm, signature};
		validate();
	}

	public TbsCertificate getTbsCertificate()
	{
		return tbsCertificate;
	}

	public SignatureAlgorithmId getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	public byte[] getSignatureBytes()
	{
		return signature.getBytes();
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		int tbsLength = totalLength(data, 0);
		tbsCertificate = new TbsCertificate(data, 0, tbsLength);
		int algorithmLength = totalLength(data, tbsLength);
		signatureAlgorithm = SignatureAlgorithmId.decode(data, tbsLength, algorithmLength);
		int pos = tbsLength + algorithmLength;
		signature = new BitString(data, pos, data.length - pos);
		elements = new AsnObject[] {tbsCertificate, signatureAlgorithm, signature};
	}

	@Override
	public String toString()
	{
		return "AsnCertificate(" + tbsCertificate + "," + signatureAlgorithm + "," + signature + ")";
	}
}
