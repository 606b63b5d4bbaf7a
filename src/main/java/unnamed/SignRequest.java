package unnamed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * What a signing job gives the Signer: the data (in memory, or input and output file paths),
 * the key and certificate, the names of the digest, the signature algorithm and the provider,
 * the output and chain modes and the attributes to add.
 */
public class SignRequest {

	private SignResponse content;
	private String inputFile;
	private String outputFile;
	private PrivateKey privateKey;
	private X509Certificate certificate;
	/** Hash name, e.g. "SHA-1" */
	private String digestName;
	/** JCA signature name, e.g. "sha1withRSA" */
	private String algorithm;
	private String providerName;
	/** 0 Base64, 1 binary */
	private int outputMode;
	/** 0 no certificates, 1 the signer's, 2 the whole chain */
	private int chainMode;
	private ArrayList certList;
	private ArrayList attributes;
	/** JSign's detached flag negated (PKCS7SignGenerator): true keeps the content inside */
	private boolean detached;
	private boolean includeSignedAttributes;

	public SignResponse getContent() {
		return content;
	}

	/**
	 * Returns the same content as getContent.
	 */
	public SignResponse getData() {
		return content;
	}

	public void setInputData(SignResponse content) {
		this.content = content;
	}

	public String getInputFile() {
		return inputFile;
	}

	public void setDataFilePath(String inputFile) {
		this.inputFile = inputFile;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFilePath(String outputFile) {
		this.outputFile = outputFile;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public String getDigestName() {
		return digestName;
	}

	/**
	 * Stores the hash name that getDigestName returns.
	 */
	public void setCommonName(String digestName) {
		this.digestName = digestName;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Stores the JCA signature name that getAlgorithm returns.
	 */
	public void setIssuerName(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getProviderName() {
		return providerName;
	}

	/**
	 * Stores the provider name that getProviderName returns.
	 */
	public void setCspName(String providerName) {
		this.providerName = providerName;
	}

	public int getOutputMode() {
		return outputMode;
	}

	/**
	 * Same value as getOutputMode.
	 */
	public int getOutputFormat() {
		return outputMode;
	}

	/**
	 * Sets the outputMode read by getOutputMode and getOutputFormat.
	 */
	public void setBase64Output(int outputMode) {
		this.outputMode = outputMode;
	}

	public int getChainMode() {
		return chainMode;
	}

	/**
	 * Sets the chainMode read by getChainMode.
	 */
	public void setSignatureFormat(int chainMode) {
		this.chainMode = chainMode;
	}

	public ArrayList getCertList() {
		return certList;
	}

	/**
	 * Kept by reference, so later changes to the caller's list show here; null stays null.
	 */
	public void setCertificateChain(ArrayList certList) {
		this.certList = certList;
	}

	public ArrayList getAttributes() {
		return attributes;
	}

	/**
	 * Kept by reference, like the certificate list.
	 */
	public void setAttributes(ArrayList attributes) {
		this.attributes = attributes;
	}

	public boolean isDetached() {
		return detached;
	}

	/**
	 * Sets the flag that isDetached returns.
	 */
	public void setNoTimestamp(boolean detached) {
		this.detached = detached;
	}

	public void setIncludeSignedAttributes(boolean includeSignedAttributes) {
		this.includeSignedAttributes = includeSignedAttributes;
	}
}
