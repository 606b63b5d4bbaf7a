package unnamed;

/**
 * Thrown when the security token cannot be used for a signing job.
 */
public class TokenException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it; no cause is kept.
	 */
	public TokenException() {
		super();
	}

	public TokenException(String message) {
		super(message);
	}
}
