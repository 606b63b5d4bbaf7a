package unnamed;

/**
 * Optionally-cloneable version of DigestAdapter.
 */
public class CloneableDigestAdapter extends DigestAdapter implements Cloneable
{
	/**
	 * Creates a new CloneableDigestAdapter instance.
	 */
	public CloneableDigestAdapter()
	{
		//Defer to generic DigestAdapter constructor 
		super(new Whirlpool());
	}

	/**
	 * Clones the digest engine inside this adapter.
	 *
	 * @return clone of this object
	 *
	 * @exception CloneNotSupportedException thrown if cloning not supported
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone() is shallow, so without the next line both adapters would share one engine
		// object.
		CloneableDigestAdapter cloned = (CloneableDigestAdapter)super.clone();
		cloned.engine = new Whirlpool((Whirlpool)engine);
		return cloned;
	}
}
