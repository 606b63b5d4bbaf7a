/*
 * Keeps one process-wide manager that initializes the native API, tracks a TokenSlot for each
 * logged-in slot, and picks a default slot either globally or per thread. Construction probes
 * every slot and keeps sessions that are already logged in; later, loginSlot and logout add or
 * remove entries. After each successful login or logout, updateProvider checks whether any tracked
 * slot has policy enabled. On a change, it refills the registered "LunaProvider" with the matching
 * service table. A shutdown hook logs out every tracked slot, finalizes the API and drops the
 * singleton.
 */
package com.rallelin.luna;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.ProviderServiceTables;

/**
 * Singleton class that wraps the LunaAPI and provides utility methods to manage
 * sessions to HSM slots.
 * <P>
 * Use <CODE>getInstance()</CODE> to retrieve the sole instance of the class.
 * Use <CODE> getApi()<CODE> method to access the underlying
 * LunaAPI.
 * <P>
 * By default the session manager is configured in lenient mode.
 */
public final class LunaSessionManager
{
  /**
   * Singleton instance.
   */
  private static LunaSessionManager instance = null;

  /**
   * Sentinel for "no slot"; getKeyHandle also returns it for a slot that is not tracked.
   */
  private static final int NULL_SLOT = -1;
  private final LunaAPI api = new LunaAPI();
  /**
   * Records which service table updateProvider last installed, so the provider is cleared and
   * refilled only when the computed state differs.
   */
  private boolean policyServicesActive = false;
  private boolean strictMode = false;
  private boolean autoLogin = true;
  /**
   * Holds TokenSlot entries; single calls on the list are synchronized, but every iteration here
   * locks the list explicitly, as a synchronized list requires.
   */
  private final List sessions = Collections.synchronizedList(new ArrayList());

  private boolean useThreadSlot = false;
  private boolean shuttingDown = false;
  private TokenSlot defaultSlot = null;
  /**
   * Per-thread default, read only when useThreadSlot is true; setDefaultSlot sets it for the
   * calling thread alone, so other threads see null until they set their own.
   */
  private final ThreadLocal threadSlot = new ThreadLocal();
  private static boolean debugEnabled = true;

  public static synchronized LunaSessionManager getInstance()
  {
    // shutdown resets instance to null, so a later call builds a fresh manager and initializes the
    // API again.
    if (instance == null)
      instance = new LunaSessionManager();
    return instance;
  }

  private LunaSessionManager()
  {
    strictMode = false;
    // The API must be initialized before initSlots, which queries slot counts and session states
    // through it.
    api.Initialize();
    initSlots();
    EventDispatcher.getInstance().start();
    Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
  }

  final void shutdown()
  {
    // Set before the dispatcher stops and sessions are logged out, so isShuttingDown reports true
    // throughout teardown.
    shuttingDown = true;
    EventDispatcher.getInstance().stopDispatching();
    synchronized (sessions)
    {
      for (Iterator i = sessions.iterator(); i.hasNext();)
      {
        TokenSlot ts = (TokenSlot) i.next();
        ts.logout();
      }
    }
    api.Finalize();
    instance = null;
  }

  public LunaAPI getApi()
  {
    return api;
  }

  /**
   * Creates TokenSlot objects for slots that already have a usable session and
   * closes the sessions of the other slots.
   */
  private void initSlots()
  {
    int maxSlots = api.GetNumberOfSlots();
    // Slot ids start at 1 and run up to the reported count inclusive.
    for (int ix = 1; ix <= maxSlots; ix++)
    {
      Session s = null;
      try
      {
        s = new Session(ix);
        int state = api.CheckSessionState(s.getHandle());
        switch (state)
        {
          case 1: // limited user
          case 3: // user
          case 4: // user
            // The probe session becomes the slot's login session; the first slot found in a
            // logged-in state becomes the default.
            TokenSlot slot = new TokenSlot(ix, s, state);
            sessions.add(slot);
            if (getDefaultSlotId() == NULL_SLOT)
              setDefaultSlot(ix);
            break;
          default:
            // Any other state leaves nothing tracked for this slot and releases the probe session.
            s.close();
        }
      }
      catch (LunaException e)
      {
        // ignored; the probe's session is closed
        if (s != null)
          s.close();
      }
      catch (LunaCodedException e)
      {
        // A coded failure also skips the slot; s is still null when the Session constructor itself
        // threw.
        if (s != null)
          s.close();
      }
    }
  }

  public int getDefaultSlotId()
  {
    TokenSlot ts = getDefaultSlot();
    return (ts == null) ? NULL_SLOT : ts.getSlotId();
  }

  private TokenSlot getDefaultSlot()
  {
    // With thread slots on, a thread that never called setDefaultSlot gets null, which
    // getDefaultSlotId maps to -1.
    return useThreadSlot ? (TokenSlot) threadSlot.get() : defaultSlot;
  }

  /**
   * Returns the first tracked entry with this id, or null when the slot is not tracked.
   */
  TokenSlot findSlot(int slotId)
  {
    TokenSlot rval = null;
    synchronized (sessions)
    {
      for (Iterator i = sessions.iterator(); i.hasNext();)
      {
        TokenSlot ts = (TokenSlot) i.next();
        if (ts.getSlotId() == slotId)
        {
          rval = ts;
          break;
        }
      }
    }
    return rval;
  }

  Collection getSessions()
  {
    // Hands out the live list, so callers that iterate it must synchronize on it as this class
    // does.
    return sessions;
  }

  public boolean setDefaultSlot(int slotId)
  {
    TokenSlot slot = findSlot(slotId);
    // While slots are tracked, only a tracked, logged-in slot is accepted. With none tracked, any
    // id is accepted and clears the default; for example, setDefaultSlot(-1) after the last logout
    // sets both defaults to null.
    if (!sessions.isEmpty() && (slot == null || !slot.isLoggedIn()))
      return false;
    this.defaultSlot = slot;
    this.threadSlot.set(slot);
    return true;
  }

  long getSessionState()
  {
    // Returns -1 with no tracked slot, 0 when policy services are installed, 1 otherwise.
    if (sessions.isEmpty())
      return -1;
    return policyServicesActive ? 0L : 1L;
  }

  public boolean isStrictMode()
  {
    return strictMode;
  }

  public void setStrictMode(boolean flag)
  {
    this.strictMode = flag;
  }

  public boolean isAutoLogin()
  {
    return autoLogin;
  }

  public void setAutoLogin(boolean autoLogin)
  {
    this.autoLogin = autoLogin;
  }

  public void setUseThreadSlot(boolean flag)
  {
    this.useThreadSlot = flag;
  }

  public boolean isShuttingDown()
  {
    return shuttingDown;
  }

  public int getKeyHandle(int slotId)
  {
    TokenSlot ts = findSlot(slotId);
    if (ts == null)
      return NULL_SLOT;
    return ts.getKeyHandle();
  }

  public int getKeyCount(int slotId)
  {
    TokenSlot ts = findSlot(slotId);
    if (ts == null)
      throw new LunaException("Slot uninitialized");
    return ts.getKeyCount();
  }

  public int getDefaultKeyCount()
  {
    TokenSlot ts = getDefaultSlot();
    if (ts == null)
      throw new LunaException("Default slot uninitialized");
    return ts.getKeyCount();
  }

  public int getTotalKeyCount()
  {
    int rval = 0;
    synchronized (sessions)
    {
      // TokenSlot.getKeyCount throws for a slot that is not logged in, so one such entry aborts
      // the whole sum.
      for (Iterator i = sessions.iterator(); i.hasNext();)
        rval += ((TokenSlot) i.next()).getKeyCount();
    }
    return rval;
  }

  long getSlotState(int slotId)
  {
    // always zero
    return 0 * slotId;
  }

  long getDefaultSlotState()
  {
    return getSlotState(getDefaultSlotId());
  }

  public int getSlotCount()
  {
    return api.GetNumberOfSlots();
  }

  public boolean isTokenPresent(int slot)
  {
    return api.IsTokenPresent(slot) == 1;
  }
  boolean isTokenPresentSafe(int slot)
  {
    boolean rval;
    try
    {
      // Same query as isTokenPresent, but a coded failure counts as no token, which lets slot
      // scans continue past failing slots.
      rval = api.IsTokenPresent(slot) == 1;
    }
    catch (LunaCodedException e)
    {
      rval = false;
    }
    return rval;
  }

  public String getTokenLabel(int slot)
  {
    return api.GetTokenLabel(slot).trim();
  }

  public String getTokenSerialNumber(int slot)
  {
    return api.GetTokenSerialNumber(slot).trim();
  }

  public void setAppIds(int id1, int id2)
  {
    api.SetAppIDs(id1, id2);
  }

  /**
   * Makes a session object persistent: it stays on the token.
   */
  public void makePersistent(LunaObject object)
  {
    api.SetAttributeValue(object.getHandle(), 1L, Boolean.TRUE);
  }

  public SlotHandle getSlotHandle(int slotId)
  {
    return new SlotHandle(slotId);
  }

  public SlotHandle getDefaultSlotHandle()
  {
    return new SlotHandle(getDefaultSlotId());
  }

  public boolean hasLoggedInSlot()
  {
    synchronized (sessions)
    {
      for (Iterator ii = sessions.iterator(); ii.hasNext();)
      {
        TokenSlot ts = (TokenSlot) ii.next();
        if (ts.isLoggedIn())
          return true;
      }
    }
    return false;
  }

  public void addListener(SessionListener sl)
  {
    EventDispatcher.getInstance().addListener(sl);
  }

  public synchronized boolean loginSlot(int slotId, UserType userType,
      String password)
  {
    // Synchronized on the manager, so logins and logouts do not interleave their changes to the
    // list and default slot.
    TokenSlot ts = findSlot(slotId);
    boolean rval = false;
    if (ts == null)
    {
      // Not currently logged into this slot
      TokenSlot newTs = new TokenSlot(slotId);
      // A new TokenSlot is tracked only after its login succeeds; TokenSlot.login returns true or
      // throws, so a failed login propagates as an exception and nothing is added.
      if (newTs.login(userType, password))
      {
        sessions.add(newTs);
        rval = true;
      }
    }
    else
    {
      rval = ts.login(userType, password);
    }
    // Only update if something changed
    if (rval)
    {
      updateProvider();
      if (getDefaultSlotId() == NULL_SLOT)
        setDefaultSlot(slotId);
    }
    return rval;
  }

  public synchronized boolean loginSlotAsUser(int slotId, String password)
  {
    return loginSlot(slotId, UserType.USER, password);
  }

  public synchronized int loginAnyToken(String password)
  {
    // The default slot is tried first; a failing login there throws rather than falling through to
    // the scan.
    TokenSlot defslot = getDefaultSlot();
    if (defslot != null)
    {
      if (defslot.login(UserType.USER, password))
        return defslot.getSlotId();
    }
    // try to log into something
    int maxSlots = api.GetNumberOfSlots();
    for (int ix = 1; ix <= maxSlots; ix++)
    {
      // Only the first slot with a token present is tried; if that login returns false, the loop
      // stops and the exception below is thrown.
      if (!isTokenPresent(ix))
        continue;
      if (loginSlot(ix, UserType.USER, password))
        return ix;
      break;
    }
    throw new LunaException("Unable to login to any token");
  }

  public synchronized boolean loginByLabel(String label, String password)
  {
    int slotId = findSlotByLabel(label);
    if (slotId == NULL_SLOT)
      return false;

    return loginSlot(slotId, UserType.USER, password);
  }

  public int findSlotByLabel(String label)
  {
    int maxSlots = api.GetNumberOfSlots();
    for (int ix = 1; ix <= maxSlots; ix++)
    {
      if (!isTokenPresentSafe(ix))
        continue;
      String tokenLabel = api.GetTokenLabel(ix).trim();
      // Matches the trimmed label exactly or with spaces replaced by underscores, so label "Main
      // Key" matches "Main Key" or "Main_Key"; the lowest matching slot id wins.
      if (tokenLabel.equals(label) || tokenLabel.replace(' ', '_').equals(label))
        return ix;
    }
    return NULL_SLOT;
  }

  public synchronized void logoutDefault()
  {
    logout(getDefaultSlotId());
  }

  public synchronized void logout(int slotId)
  {
    TokenSlot ts = findSlot(slotId);
    if (ts == null)
      return;

    // Listeners are notified before the session is logged out and closed.
    EventDispatcher.getInstance().notifyLogout(slotId);
    ts.logout();
    sessions.remove(ts);
    // Refreshed after removal, so this slot's policy setting no longer counts.
    updateProvider();
    if (ts.equals(getDefaultSlot()))
    {
      // If the removed slot was the default, the first remaining entry takes over, or the default
      // is cleared when none remain.
      if (sessions.isEmpty())
      {
        setDefaultSlot(NULL_SLOT);
      }
      else
      {
        TokenSlot newDefSlot = (TokenSlot) sessions.get(0);
        setDefaultSlot(newDefSlot.getSlotId());
      }
    }
  }

  private void updateProvider()
  {
    // update user policy state
    boolean newState = false;
    // Policy services are wanted as soon as any tracked slot reports policy enabled; each check
    // queries the API for that slot.
    synchronized (sessions)
    {
      for (Iterator i = sessions.iterator(); i.hasNext();)
      {
        TokenSlot ts = (TokenSlot) i.next();
        if (ts.isPolicyEnabled())
        {
          newState = true;
          break;
        }
      }
    }
    // Only a change of state rewrites the provider. For example, a first login on a policy slot
    // turns false into true and installs policyServices, while a second such login finds no change
    // and leaves the provider alone.
    if (newState != policyServicesActive)
    {
      // changed, replace the provider
      Provider p = Security.getProvider("LunaProvider");
      if (p == null)
        throw new LunaException("Luna provider not configured");
      p.clear();
      if (newState)
        p.putAll(ProviderServiceTables.policyServices);
      else
        p.putAll(ProviderServiceTables.defaultServices);
    }

    policyServicesActive = newState;
  }

  static boolean isDebugEnabled()
  {
    return debugEnabled;
  }

  static void setDebugEnabled(boolean flag)
  {
    debugEnabled = flag;
  }

}
