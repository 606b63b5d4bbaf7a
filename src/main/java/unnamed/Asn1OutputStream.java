package unnamed;

import java.io.OutputStream;

public abstract class Asn1OutputStream
{
  protected OutputStream stream;

  public Asn1OutputStream(OutputStream out)
  {
    stream = out;
  }

  public abstract OutputStream getOutputStream();
}
