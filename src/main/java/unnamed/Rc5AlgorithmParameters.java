package unnamed;

import com.rallelin.luna.LunaAPI;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.RC5ParameterSpec;

/**
 * This class implements the parameter set used by the RC5 encryption
 * algorithm.
 */
public class Rc5AlgorithmParameters extends AlgorithmParametersSpi
{
  /**
   * engineInit accepts only a 32-bit word size and at most 16 rounds.
   */
  private static final int WORD_SIZE = 32;
  private static final int MAX_ROUNDS = 16;

  private int rounds;
  private int wordSize;
  private byte[] iv;
  
  /**
   * Returns the parameters for this algorithm in "Luna" format.
   */
  protected byte[] engineGetEncoded() throws IOException
  {
    return engineGetEncoded("Luna");
  }
  
  /**
   * Returns the parameters for this algorithm in the specified format.
   * The only acceptable format is Luna.
   */
  protected byte[] engineGetEncoded(String format) throws IOException
  {
    byte[] buf = null;

    if(format.equalsIgnoreCase("Luna"))
    {
      // Luna layout: bytes 0 to 3 hold rounds, bytes 4 to 7 the word size in bytes, byte 8 the IV
      // length, and the IV follows from byte 9. Example: 12 rounds with an 8-byte IV give 17
      // bytes, with 4 stored as the word size.
      if(iv == null)
      {
        buf = new byte[8];
      }
      else
      {
        buf = new byte[9 + iv.length];
        buf[8] = new Integer(iv.length).byteValue();
        System.arraycopy(iv, 0, buf, 9, iv.length);
      }
      LunaAPI.putInt(buf, 0, rounds);
      // Word size is stored in bytes, not bits, so 32 becomes 4.
      LunaAPI.putInt(buf, 4, wordSize/8);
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
    // Zero rounds also counts as not initialized, matching the check in engineInit.
    if(rounds == 0)
    {
      throw (new InvalidParameterSpecException(
                "Algorithm parameters not initialized"));
    }
    if(RC5ParameterSpec.class.isAssignableFrom(paramSpec))
    {
      RC5ParameterSpec ps;
      if(iv == null)
        ps = new RC5ParameterSpec(1, rounds, wordSize); 
      else
        ps = new RC5ParameterSpec(1, rounds, wordSize, iv); 
      return (AlgorithmParameterSpec)paramSpec.cast(ps);
    }
    else
    {
      throw (new InvalidParameterSpecException(
                "Parameter spec of type " +
                paramSpec.getCanonicalName() + " is invalid; " +
                "RC5ParameterSpec required"));
    }
  }

  /**
   * Initializes this algorithm with a given parameter specification.
   */
  protected void engineInit(AlgorithmParameterSpec paramSpec)
    throws InvalidParameterSpecException
  {
    if(rounds != 0)
    {
      throw (new InvalidParameterSpecException(
                "Algorithm parameters already initialized"));
    }
    if(paramSpec instanceof RC5ParameterSpec)
    {
      RC5ParameterSpec rc5PS = (RC5ParameterSpec) paramSpec;
      // Checks run in order: rounds, then word size, then IV; the fields are set only once all
      // pass.
      if(rc5PS.getRounds() > MAX_ROUNDS)
      {
        throw (new InvalidParameterSpecException(
                  "Maximum of " + MAX_ROUNDS + " rounds supported"));
      }
      if(rc5PS.getWordSize() != WORD_SIZE)
      {
        throw (new InvalidParameterSpecException(
                  "Word size must be " + WORD_SIZE));
      }
      // The IV is optional, but when present it must be exactly 8 bytes, which matches the 9 + 8
      // byte encoding.
      if(rc5PS.getIV() != null && rc5PS.getIV().length != 8)
      {
        throw (new InvalidParameterSpecException(
                  "IV must be exactly 8 bytes"));
      }
      rounds = rc5PS.getRounds();
      wordSize = rc5PS.getWordSize();
      iv = rc5PS.getIV();
    }
    else
    {
      throw (new InvalidParameterSpecException(
                paramSpec.getClass().getName() + " supplied; " +
                "RC5ParameterSpec required"));
    }
  }
  
  /**
   * Not Supported.
   */
  protected void engineInit(byte[] params)
    throws IOException
  {
    // Only RC5ParameterSpec initialization is supported. Encoded input is refused.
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
    StringBuilder buf = new StringBuilder("Rounds: ");
    buf.append(rounds);
    buf.append(", WordSize: ").append(wordSize);
    if(iv != null)
    {
      buf.append(", IV: ").append(com.rallelin.luna.HexUtil.toHex(iv, false));
    }

    return buf.toString();
  }
}
