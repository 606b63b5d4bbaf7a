package unnamed;

/**
 * Stands in for the HSM provider's error for a key or encoding of the wrong type (unchecked).
 */
public class KeyTypeException extends RuntimeException
{
	public KeyTypeException(String message)
	{
		super(message);
	}
}
