package unnamed;

/**
 * The signer's certificate as the user chose it (issuer DN, serial number, key alias) and the
 * name of the provider that holds its key.
 */
public class SignerSettings {

	private String issuerDN;
	private String serialNumber;
	private String keyAlias;
	private String providerName;

	public String getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	/**
	 * setAlias and setCertificateAlias both write the field that getKeyAlias returns.
	 */
	public void setAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public void setCertificateAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	/**
	 * Returns the provider name stored by setProviderName.
	 */
	public String getCspName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
}
