package unnamed;

import java.security.cert.X509Certificate;

import com.tcs.jie.utils.ErrorCatalog;
import com.tcs.jie.verifier.SignatureVerifier;
import com.tcs.jie.verifier.VerificationResult;

/**
 * Context a signature verifier uses to reach helper services, feature flags and values derived
 * from responses and certificates.
 */
public abstract interface VerifierContext
{
	public abstract boolean verify(SignatureVerifier verifier);

	public abstract VerificationResult getVerifier();

	public abstract ErrorCatalog getHelper();

	public abstract boolean hasFeature(String feature);

	public abstract long getStringPairValue(String first, String second);

	public abstract long getRecordTime(SignResponse response);

	public abstract long getRecordValue(SignResponse response);

	public abstract long getCertificateValue(X509Certificate certificate);
}
