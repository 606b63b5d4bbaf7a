package unnamed;

/**
 * Thrown when the revocation check of the signer's certificate fails or finds it revoked.
 */
public class RevocationException extends RuntimeException {

	public RevocationException() {
		super();
	}

	public RevocationException(String message) {
		super(message);
	}
}
