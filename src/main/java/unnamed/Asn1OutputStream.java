/*
 * Holds an OutputStream in the protected field os for subclasses to use.
 */
package unnamed;

import java.io.OutputStream;

public abstract class Asn1OutputStream
{
  protected OutputStream os;

  public Asn1OutputStream(OutputStream out)
  {
    os = out;
  }

  public abstract OutputStream getOutputStream();
}
