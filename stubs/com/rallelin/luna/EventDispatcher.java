package com.rallelin.luna;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the HSM provider's event dispatcher: while started, it tells the listeners of a
 * logout as it happens.
 */
public final class EventDispatcher
{
  private static final EventDispatcher instance = new EventDispatcher();
  private final List<SessionListener> listeners = new ArrayList<SessionListener>();
  private boolean dispatching = false;

  public static EventDispatcher getInstance()
  {
    return instance;
  }

  void start()
  {
    dispatching = true;
  }

  void stopDispatching()
  {
    dispatching = false;
  }

  synchronized void addListener(SessionListener sl)
  {
    listeners.add(sl);
  }

  synchronized void notifyLogout(int slotId)
  {
    if (!dispatching)
      return;
    for (SessionListener sl : listeners)
      sl.loggedOut(slotId);
  }
}
