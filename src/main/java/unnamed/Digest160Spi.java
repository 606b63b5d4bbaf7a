package unnamed;

/**
 * Message digest with a 20-byte output, computed through mechanism 544. 
 */
public class Digest160Spi
  extends MechanismDigestSpi
{
  public Digest160Spi()
  {
    // The 20 reported below must match the output length of mechanism 544.
    super(544L);
  }

  /**
   * Returns 20 (digest length in bytes)
   */
  protected int engineGetDigestLength()
  {
    return 20;
  }
}
