package unnamed;

/**
 * Thrown when the CA certificates or CRLs needed for a signature cannot be loaded or chained.
 */
public class CertificateStoreException extends RuntimeException {

	/**
	 * Unchecked, so methods may throw it without declaring it.
	 */
	public CertificateStoreException() {
		super();
	}

	public CertificateStoreException(String message) {
		super(message);
	}
}
