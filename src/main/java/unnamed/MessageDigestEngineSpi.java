package unnamed;

/**
 * Cloneable message digest backed by a MessageDigestEngine. 
 */
public class MessageDigestEngineSpi extends DigestAdapter implements Cloneable
{
  public MessageDigestEngineSpi()
  {
    super(new MessageDigestEngine());
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    MessageDigestEngineSpi result = (MessageDigestEngineSpi) super.clone();
    // super.clone copies only the engine reference. A new engine copy gives the clone its own
    // running state.
    result.engine = new MessageDigestEngine((MessageDigestEngine) this.engine);
    return result;
  }
}
