package com.rallelin.luna;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the HSM provider's session pool: released sessions are kept per slot and handed
 * out again.
 */
public final class SessionPool
{
  private static final Map<Integer, List<Session>> idle = new HashMap<Integer, List<Session>>();

  public static synchronized Session acquire(int slotId)
  {
    List<Session> free = idle.get(slotId);
    return (free == null || free.isEmpty()) ? new Session(slotId) : free.remove(free.size() - 1);
  }

  /**
   * A session on the session manager's default slot.
   */
  public static Session acquire()
  {
    return acquire(LunaSessionManager.getInstance().getDefaultSlotId());
  }

  static synchronized void release(Session session)
  {
    List<Session> free = idle.get(session.getSlotId());
    if (free == null)
    {
      free = new ArrayList<Session>();
      idle.put(session.getSlotId(), free);
    }
    free.add(session);
  }
}
