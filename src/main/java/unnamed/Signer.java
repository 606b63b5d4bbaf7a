package unnamed;

import java.security.cert.X509Certificate;

/**
 * A signature library, loaded by the class name config.xml gives for a provider code.
 */
public interface Signer {

	/**
	 * Signs the request's data and writes the signature into the response.
	 * @return 0 on success, else an error code
	 */
	long sign(SignRequest request, SignResponse response);

	/**
	 * Compares two distinguished names.
	 * @return 0 if they match, else an error code
	 */
	long compareNames(String name, String otherName);

	/**
	 * Writes the certificate's class (its policy OID) into the response.
	 * @return 0 on success, else an error code
	 */
	long encodeCertificate(X509Certificate certificate, SignResponse response);
}
