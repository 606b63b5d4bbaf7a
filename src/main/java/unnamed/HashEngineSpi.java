package unnamed;

/**
 * Cloneable message digest backed by a HashEngine. 
 */
public class HashEngineSpi extends DigestAdapter implements Cloneable
{
  public HashEngineSpi()
  {
    super(new HashEngine());
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    HashEngineSpi result = (HashEngineSpi) super.clone();
    result.engine = new HashEngine((HashEngine) this.engine);
    return result;
  }
}
