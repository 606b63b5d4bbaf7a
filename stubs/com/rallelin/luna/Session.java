package com.rallelin.luna;

/**
 * Stands in for the HSM provider's session: a session opened on a slot of the device.
 */
public class Session
{
  private static final LunaAPI api = new LunaAPI();
  private final int slotId;
  private final int handle;

  Session(int slotId)
  {
    this.slotId = slotId;
    handle = api.OpenSession(slotId);
  }

  public int getHandle()
  {
    return handle;
  }

  public int getSlotId()
  {
    return slotId;
  }

  void close()
  {
    api.CloseSession(handle);
  }

  /**
   * Hands the session back to SessionPool.
   */
  public void release()
  {
    SessionPool.release(this);
  }
}
