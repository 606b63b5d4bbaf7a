package com.rallelin.luna;

/**
 * Stands in for the HSM provider's per-slot state table: the slot's session and the session
 * states (as the device reports them) it has been set in.
 */
final class SlotStateTable
{
  private static final LunaAPI api = new LunaAPI();
  private Session session;
  private int stateFlags;

  /**
   * One table per slot; the slot is that of the sessions set.
   */
  SlotStateTable(int slotId)
  {
  }

  Session getSession()
  {
    return session;
  }

  void setSession(Session session)
  {
    this.session = session;
    stateFlags |= 1 << api.CheckSessionState(session.getHandle());
  }

  boolean hasState(int state)
  {
    return (stateFlags & (1 << state)) != 0;
  }

  int getStateCount()
  {
    return Integer.bitCount(stateFlags);
  }

  int getStateFlags()
  {
    return stateFlags;
  }
}
