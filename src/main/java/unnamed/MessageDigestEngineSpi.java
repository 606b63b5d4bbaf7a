/*
 * Wraps a Whirlpool engine as a message digest; cloning replaces the copy's engine with a new one
 * built from this engine, keeping the engines separate.
 */
package unnamed;

/**
 * Cloneable message digest backed by a Whirlpool. 
 */
public class MessageDigestEngineSpi extends DigestAdapter implements Cloneable
{
  public MessageDigestEngineSpi()
  {
    super(new Whirlpool());
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    MessageDigestEngineSpi result = (MessageDigestEngineSpi) super.clone();
    result.engine = new Whirlpool((Whirlpool) this.engine);
    return result;
  }
}
