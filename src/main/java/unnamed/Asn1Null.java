/*
 * Base for ASN.1 NULL values: every instance hashes to -1 and equals any other Asn1Null, so
 * subclasses supply only the encoding.
 */
package unnamed;

import java.io.IOException;

/**
 * This class represents ASN.1 NULL values.  
 *
 */

public abstract class Asn1Null extends Asn1Object
{
  @Override
public int hashCode()
  {
    return -1;
  }

  @Override
  boolean asn1Equals(Asn1Value o)
  {
    if (!(o instanceof Asn1Null))
      return false;
    return true;
  }

  @Override
  abstract void encode(DerOutputStream out)
    throws IOException;

  public String toString()
  {
    return "NULL";
  }
}
