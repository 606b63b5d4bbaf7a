package unnamed;

/**
 * Thrown when the signer's private key cannot be fetched.
 */
public class KeyAccessException extends RuntimeException {

	/**
	 * Unchecked, so it need not appear in throws clauses.
	 */
	public KeyAccessException() {
		super();
	}

	public KeyAccessException(String message) {
		super(message);
	}
}
