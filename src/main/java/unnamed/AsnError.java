/*
 * Exception type extending AsnException, created with or without a message.
 */
package unnamed;

public class AsnError
	extends AsnException
{
	public AsnError()
	{
	}


	public AsnError(
		String message)
	{
		super(message);
	}
}
