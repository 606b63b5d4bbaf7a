/*
 * Unchecked provider exception that carries an integer error code; throwWithCode builds one, sets
 * the code and throws it, so callers can branch on getErrorCode.
 */
package com.rallelin.luna;

import java.security.ProviderException;

/**
 * Exception carrying a native error code.
 */
public class LunaCodedException extends ProviderException
{
  static final long VERSION = 0;

  public LunaCodedException()
  {
    super();
  }

  public LunaCodedException(String msg)
  {
    super(msg);
  }

  public void setErrorCode(int code)
  {
    this.errorCode = code;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public static void throwWithCode(String msg, int code)
  {
    LunaCodedException e1 = new LunaCodedException(msg);
    e1.setErrorCode(code);
    throw e1;
  }

  /**
   * Stays 0 unless setErrorCode is called.
   */
  private int errorCode;
}
