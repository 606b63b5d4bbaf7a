/*
 * Thread registered as a JVM shutdown hook; when run, it calls its manager's shutdown.
 */
package com.rallelin.luna;

/**
 * Shutdown hook for LunaSessionManager
 */
class ShutdownHook extends Thread
{
  final LunaSessionManager owner;

  ShutdownHook(LunaSessionManager m)
  {
    owner = m;
  }

  @Override
  public void run()
  {
    owner.shutdown();
  }
}
