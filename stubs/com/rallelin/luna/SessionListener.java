package com.rallelin.luna;

/**
 * Stands in for the HSM provider's session listener: told when a slot is logged out.
 */
public interface SessionListener
{
  void loggedOut(int slotId);
}
