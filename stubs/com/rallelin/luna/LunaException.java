package com.rallelin.luna;

/**
 * Stands in for the HSM provider's unchecked exception.
 */
public class LunaException extends RuntimeException
{
  public LunaException(String msg)
  {
    super(msg);
  }

  public LunaException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
