/*
 * Message digest over a Whirlpool engine; clone builds a fresh engine from the current one, so
 * copies never share an engine.
 */
package unnamed;

/**
 * Cloneable message digest backed by a Whirlpool. 
 */
public class HashEngineSpi extends DigestAdapter implements Cloneable
{
  public HashEngineSpi()
  {
    super(new Whirlpool());
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    HashEngineSpi result = (HashEngineSpi) super.clone();
    result.engine = new Whirlpool((Whirlpool) this.engine);
    return result;
  }
}
