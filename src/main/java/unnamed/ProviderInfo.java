package unnamed;

/**
 * One provider entry of config.xml: its name and code, its provider class and the classes of
 * its signer and its verifier.
 */
public class ProviderInfo {

	private String providerName;
	private String providerCode;
	private String providerClassName;
	private String signClassName;
	private String verifyClassName;

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public void setProviderClassName(String providerClassName) {
		this.providerClassName = providerClassName;
	}

	public String getSignerClassName() {
		return signClassName;
	}

	/**
	 * Returns the signer class, not providerClassName. Both this and getSignerClassName read
	 * signClassName, so a change to that field affects both.
	 */
	public String getClassName() {
		return signClassName;
	}

	public void setSignClassName(String signClassName) {
		this.signClassName = signClassName;
	}

	public String getVerifyClassName() {
		return verifyClassName;
	}

	public void setVerifyClassName(String verifyClassName) {
		this.verifyClassName = verifyClassName;
	}
}
