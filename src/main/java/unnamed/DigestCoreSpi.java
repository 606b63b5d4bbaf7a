/*
 * Whirlpool-backed message digest whose clone gets a new engine built from this one's, so the
 * copies never share an engine.
 */
package unnamed;

/**
 * Cloneable message digest backed by a Whirlpool. 
 */
public class DigestCoreSpi extends DigestAdapter implements Cloneable
{
  public DigestCoreSpi()
  {
    super(new Whirlpool());
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    DigestCoreSpi result = (DigestCoreSpi)super.clone();
    result.engine = new Whirlpool((Whirlpool) this.engine);
    return result;
  }
}
