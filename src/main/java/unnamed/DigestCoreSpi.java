package unnamed;

/**
 * Cloneable message digest backed by a DigestCore. 
 */
public class DigestCoreSpi extends DigestAdapter implements Cloneable
{
  public DigestCoreSpi()
  {
    super(new DigestCore());
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    DigestCoreSpi result = (DigestCoreSpi)super.clone();
    result.engine = new DigestCore((DigestCore) this.engine);
    return result;
  }
}
