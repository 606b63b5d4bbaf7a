package unnamed;

/**
 * Stands in for the HSM provider's reference to a key by its handle.
 */
public final class KeyReference
{
	private final int handle;

	private KeyReference(int handle)
	{
		this.handle = handle;
	}

	public static KeyReference of(int handle)
	{
		return new KeyReference(handle);
	}

	public int getHandle()
	{
		return handle;
	}
}
