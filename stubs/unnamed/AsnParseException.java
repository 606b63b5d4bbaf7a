package unnamed;

/**
 * Stands in for the HSM provider's ASN.1 decoding error (unchecked).
 */
public class AsnParseException extends RuntimeException
{
	public AsnParseException(String message)
	{
		super(message);
	}
}
