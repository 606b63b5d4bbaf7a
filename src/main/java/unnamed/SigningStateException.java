package unnamed;

/**
 * Thrown when a signing job is started in a state that does not allow it.
 */
public class SigningStateException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it; no cause is kept.
	 */
	public SigningStateException() {
		super();
	}

	public SigningStateException(String message) {
		super(message);
	}
}
