package unnamed;

/**
 * Thrown when a signer cannot be set up or a signing step fails.
 */
public class SignerException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it; no cause is kept.
	 */
	public SignerException() {
		super();
	}

	public SignerException(String message) {
		super(message);
	}
}
