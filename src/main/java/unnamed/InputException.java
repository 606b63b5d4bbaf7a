package unnamed;

/**
 * Thrown when a signing job is given invalid input.
 */
public class InputException extends RuntimeException {

	/**
	 * Unchecked, so it need not appear in throws clauses.
	 */
	public InputException() {
		super();
	}

	public InputException(String message) {
		super(message);
	}
}
