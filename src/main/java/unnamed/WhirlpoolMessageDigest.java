package unnamed;

public class WhirlpoolMessageDigest
	extends DigestAdapter
	implements Cloneable
{
	public WhirlpoolMessageDigest()
	{
		// Same engine setup and clone copying as WhirlpoolDigestSpi, so clones hash independently.
		super(new Whirlpool());
	}

	@Override
	public Object clone()
		throws CloneNotSupportedException
	{
		WhirlpoolMessageDigest clone = (WhirlpoolMessageDigest)super.clone();
		// Gives the clone its own Whirlpool built from this one, so the two do not share an engine.
		clone.engine = new Whirlpool((Whirlpool)this.engine);
		return clone;
	}
}
