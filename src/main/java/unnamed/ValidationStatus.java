package unnamed;

/**
 * The results of CertificateValidator's checks, each 1 when it passed: the certificate's
 * validity (2 expired, 3 no certificate, 4 not yet valid), its validity at the signing time,
 * the chain's (2 no chain, 3 expired, 4 not yet valid, 5 other failure) and its revocation
 * status.
 */
public class ValidationStatus {

	private int validityStatus;
	private int signedTimeStatus;
	private int trustChainStatus;
	private int revocationStatus;

	/**
	 * Returns validityStatus, the certificate's own validity code from setValidityStatus.
	 */
	public int getChainTrustStatus() {
		return validityStatus;
	}

	public void setValidityStatus(int validityStatus) {
		this.validityStatus = validityStatus;
	}

	public void setSignedTimeStatus(int signedTimeStatus) {
		this.signedTimeStatus = signedTimeStatus;
	}

	/**
	 * getKeyUsageStatus and getStatus both return trustChainStatus, the chain code set by
	 * setTrustChainStatus.
	 */
	public int getKeyUsageStatus() {
		return trustChainStatus;
	}

	public int getStatus() {
		return trustChainStatus;
	}

	public void setTrustChainStatus(int trustChainStatus) {
		this.trustChainStatus = trustChainStatus;
	}

	public int getRevocationStatus() {
		return revocationStatus;
	}

	public void setRevocationStatus(int revocationStatus) {
		this.revocationStatus = revocationStatus;
	}
}
