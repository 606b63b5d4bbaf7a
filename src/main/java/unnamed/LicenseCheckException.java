package unnamed;

/**
 * Thrown when a licence check refuses a signing job.
 */
public class LicenseCheckException extends RuntimeException {

	/**
	 * Unchecked, so callers are not forced to catch it.
	 */
	public LicenseCheckException() {
		super();
	}

	public LicenseCheckException(String message) {
		super(message);
	}
}
