package com.rallelin.luna;

/**
 * Exception that wraps another exception as its cause.
 */
public class LunaWrappedException extends LunaException
{
  /**
   * The cause is kept so the underlying error stays in the stack trace.
   */
  public LunaWrappedException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
