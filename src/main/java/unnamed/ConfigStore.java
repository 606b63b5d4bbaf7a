package unnamed;

public class ConfigStore
	extends DigestAdapter
	implements Cloneable
{
	public ConfigStore()
	{
		super(new Whirlpool());
	}

	@Override
	public Object clone()
		throws CloneNotSupportedException
	{
		ConfigStore clone = (ConfigStore)super.clone();
		// Gives the clone its own Whirlpool built from this one, so the two do not share a store.
		clone.engine = new Whirlpool((Whirlpool)this.engine);
		return clone;
	}
}
