package unnamed;

import java.security.cert.X509Certificate;

import com.tcs.jie.utils.ErrorCatalog;
import com.tcs.jie.verifier.SignatureVerifier;
import com.tcs.jie.verifier.VerificationResult;

/**
 * A signature verification library, loaded by the class name config.xml gives for a provider
 * code and driven by SignatureVerifier.
 */
public abstract interface VerifierPlugin
{
	public abstract boolean init(SignatureVerifier verifier);

	public abstract VerificationResult verify();

	public abstract ErrorCatalog verifyWithCertificate();

	public abstract boolean decodeTo(String decodedDataPath);

	/**
	 * compareDn, fillSigningTime, fillData and checkStatus report through a long code.
	 */
	public abstract long compareDn(String first, String second);

	/**
	 * fillSigningTime and fillData put their result into the given SignResponse.
	 */
	public abstract long fillSigningTime(SignResponse response);

	public abstract long fillData(SignResponse response);

	public abstract long checkStatus(X509Certificate certificate);
}
