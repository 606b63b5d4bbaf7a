package unnamed;

public class ConfigStore
	extends ConfigHolder
	implements Cloneable
{
	public ConfigStore()
	{
		super(new StoreImpl());
	}

	@Override
	public Object clone()
		throws CloneNotSupportedException
	{
		ConfigStore clone = (ConfigStore)super.clone();
		// Gives the clone its own StoreImpl built from this one, so the two do not share a store.
		clone.store = new StoreImpl((StoreImpl)this.store);
		return clone;
	}
}
