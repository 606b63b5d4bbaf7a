package unnamed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The signer's certificate and the private key that goes with it.
 */
public class SigningKeyPair {

	/**
	 * Nothing here checks that key and certificate belong together; callers keep them in step.
	 */
	private X509Certificate certificate;
	private PrivateKey privateKey;

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}
}
