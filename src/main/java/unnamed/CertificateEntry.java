package unnamed;

import java.security.cert.X509Certificate;

/**
 * A certificate of a key store with the alias it is stored under, which is also the name shown
 * to the user.
 */
public class CertificateEntry {

	private String alias;
	private X509Certificate certificate;

	public String getAlias() {
		return alias;
	}

	/**
	 * Returns the alias, so setting the alias also changes the friendly name.
	 */
	public String getFriendlyName() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}
}
