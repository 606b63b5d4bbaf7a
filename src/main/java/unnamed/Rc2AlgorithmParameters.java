package unnamed;

import com.rallelin.luna.LunaAPI;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.RC2ParameterSpec;

/**
 * This class implements the parameter set used by the RC2
 * encryption algorithm.
 *
 */
public class Rc2AlgorithmParameters
  extends AlgorithmParametersSpi
{
  /**
   * Zero means not yet initialized. engineInit sets the value once and rejects a second call.
   */
  private int effectiveKeyBits;
  private byte[] iv;

  /**
   * Returns the parameters for this algorithm in "Luna" format.
   */
  protected byte[] engineGetEncoded()
    throws IOException
  {
    return engineGetEncoded("Luna");
  }
  
  /**
   * Returns the parameters for this algorithm in the specified format.
   */
  protected byte[] engineGetEncoded(String format)
    throws IOException
  {
    byte[] buf = null;

    if(format.equalsIgnoreCase("Luna"))
    {
      // Luna layout: bytes 0 to 3 hold effectiveKeyBits. With an IV, byte 4 holds its length and
      // bytes 5 to 12 hold the IV, so the buffer has room for exactly 8 IV bytes. Without an IV
      // the result is just those 4 bytes.
      if(iv == null)
      {
        buf = new byte[4];
      }
      else
      {
        buf = new byte[13];
        buf[4] = new Integer(iv.length).byteValue();
        System.arraycopy(iv, 0, buf, 5, iv.length);
      }
      LunaAPI.putInt(buf, 0, effectiveKeyBits);
    }
    else
    {
      throw (new IOException("Unsupported format: " + format));
    }

    return buf;
  }

  /**
   * This method returns an AlgorithmParameterSpec object, which
   * (transparently) specifies the set of parameters used with this 
   * algorithm.
   */

  protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
    throws InvalidParameterSpecException
  {
    // A spec with zero effective key bits cannot be told apart from no initialization, so it is
    // rejected here as well.
    if(effectiveKeyBits == 0)
    {
      throw(new InvalidParameterSpecException(
                "Algorithm parameters not initialized"));
    }
    if(RC2ParameterSpec.class.isAssignableFrom(paramSpec))
    {
      RC2ParameterSpec ps;
      if(iv == null)
        ps = new RC2ParameterSpec(effectiveKeyBits); 
      else
        ps = new RC2ParameterSpec(effectiveKeyBits, iv); 
      return (AlgorithmParameterSpec)paramSpec.cast(ps);
    }
    else
    {
      throw(new InvalidParameterSpecException(
                "Parameter spec of type " +
                paramSpec.getCanonicalName() + " is invalid; " +
                "RC2ParameterSpec required"));
    }
  }

  /**
   * Initializes this algorithm with a given parameter specification.
   */
  protected void engineInit(AlgorithmParameterSpec paramSpec)
    throws InvalidParameterSpecException
  {
    if(effectiveKeyBits != 0)
    {
      throw(new InvalidParameterSpecException(
                "Algorithm parameters already initialized"));
    }
    if(paramSpec instanceof RC2ParameterSpec)
    {
      effectiveKeyBits = ((RC2ParameterSpec)paramSpec).
        getEffectiveKeyBits();
      // getIV returns null when the spec carries no IV. The encoding and toString branches both
      // handle that case.
      iv = ((RC2ParameterSpec)paramSpec).getIV();
    }
    else
    {
      throw(new InvalidParameterSpecException(
                paramSpec.getClass().getName() +
                " supplied; RC2ParameterSpec required"));
    }
  }

  /**
   * Not Supported.
   */
  protected void engineInit(byte[] params)
    throws IOException
  {
    // Only initialization from an RC2ParameterSpec is supported. Encoded input in any format is
    // refused.
    throw(new IOException("Unsupported engineInit method"));
  }

  /**
   * Not Supported.
   */
  protected void engineInit(byte[] params, String format)
    throws IOException
  {
    throw(new IOException("Unsupported engineInit method"));
  }

  /**
   * Returns a formatted string describing the parameters.
   */
  protected String engineToString()
  {
    StringBuilder buf = new StringBuilder("EffectiveKeyBits: ");

    buf.append(effectiveKeyBits);
    if(iv != null)
    {
      buf.append(", IV: ").append(com.rallelin.luna.HexUtil.toHex(iv, false));
    }

    return buf.toString();
  }
}
