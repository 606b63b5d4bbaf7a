package com.rallelin.luna;

import org.bouncycastle.util.encoders.Hex;

/**
 * Stands in for the HSM provider's hex formatter; BouncyCastle encodes.
 */
public final class HexUtil
{
  /**
   * Lower-case hex digits of the bytes, a space between bytes when spaced is set.
   */
  public static String toHex(byte[] bytes, boolean spaced)
  {
    String hex = new String(Hex.encode(bytes));
    return spaced ? hex.replaceAll("(..)(?!$)", "$1 ") : hex;
  }
}
