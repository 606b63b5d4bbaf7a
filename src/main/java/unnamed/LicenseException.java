package unnamed;

/**
 * Thrown when the licence cannot be loaded or does not allow the operation.
 */
public class LicenseException extends RuntimeException {

	/**
	 * Unchecked, so callers are not forced to catch it.
	 */
	public LicenseException() {
		super();
	}

	public LicenseException(String message) {
		super(message);
	}
}
