package com.rallelin.luna;

import unnamed.KeyReference;

/**
 * Represents a connection to a slot
 */
final class TokenSlot implements Comparable
{
  /**
   * One API instance is shared by all slots.
   */
  private static final LunaAPI api = new LunaAPI();
  private UserType userType = UserType.NONE;
  private Session loginSession;
  private final int slotId;
  private final SlotStateTable sessionTable;
  private KeyReference keyHandle;

  /**
   * Construct a new TokenSlot on the specified slot id.
   * 
   * @param slotId
   *          slot id
   */
  protected TokenSlot(int slotId)
  {
    this.slotId = slotId;
    this.sessionTable = new SlotStateTable(slotId);
  }

  /**
   * Create a new TokenSlot representation from an already opened session, which
   * is assumed to be in the specified state
   * 
   * @param slotId
   *          slot id
   * @param s
   *          Open Session
   * @param info
   *          Session info from LunaAPI.CheckSessionState();
   */
  protected TokenSlot(int slotId, Session s, int info)
  {
    // State codes map as in the manager's probe: 1 is a limited user, 3 and 4 are a user, 0 and 2
    // are none; any other code is rejected.
    this(slotId);
    loginSession = s;
    switch (info)
    {
      case 1:
        userType = UserType.LIMITED_USER;
        break;
      case 3:
      case 4:
        userType = UserType.USER;
        break;
      case 0:
      case 2:
        userType = UserType.NONE;
        break;
      default:
        throw new LunaException("Session is in an invalid state: " + info);
    }
  }

  protected int getSlotId()
  {
    return slotId;
  }

  protected boolean isPolicyEnabled()
  {
    // Logged-in policy services apply when HSM policy 12 reads zero.
    long pol = api.GetHSMPolicySetting(slotId, 12L);
    return pol == 0;
  }

  protected int getKeyCount()
  {
    // Requires a login so that loginSession is set before its handle is used.
    if (userType == UserType.NONE)
      throw new LunaException("Not logged in to slot " + slotId);
    int keys[] = api.GetKeyList(loginSession.getHandle());
    return keys.length;
  }

  /**
   * Retrieve a key handle bound to the slot. Subsequent calls return the
   * original handle
   * 
   * @return Key handle
   */
  protected synchronized int getKeyHandle()
  {
    // The key is generated once and cached; later calls reuse it.
    if (keyHandle == null)
    {
      // Create local (slot specific) session
      Session session = SessionPool.acquire(slotId);
      try
      {
        keyHandle = KeyReference.of(api.GenerateSecretKey(session.getHandle(), 24,
            305L, false));
      }
      finally
      {
        // The pooled session goes back to the pool even if key generation throws.
        session.release();
      }
    }
    return keyHandle.getHandle();
  }

  protected boolean isLoggedIn()
  {
    return userType != UserType.NONE;
  }

  protected boolean hasUserType(UserType ut)
  {
    if (ut == null)
      return false;
    return userType.code == ut.code;
  }

  /**
   * Attempt to login this token and associate it with the specified user
   * 
   * @param userType
   *          user type to log in as
   * @param password
   *          password, or null for an empty one
   * @return True if the session was connected successfully
   */
  protected synchronized boolean login(UserType userType, String password)
  {
    if (userType == null || userType == UserType.NONE)
      throw new IllegalArgumentException("Must specify a valid user type");
    if (password == null)
      password = "";
    // Perform login on a new session, so if the password fails, we haven't
    // effected the state of the current session, if any
    Session tmp = new Session(slotId);
    try
    {
      api.Login(tmp.getHandle(), userType.getApiType(), password);
      this.userType = userType;
      // The temporary session is kept only when there was no session before; otherwise it is
      // closed in the finally block.
      if (loginSession == null)
        loginSession = tmp;
    }
    catch (LunaCodedException ex)
    {
      // Error code 160 is reported as an incorrect PIN; other codes are rethrown unchanged.
      if (ex.getErrorCode() == 160)
        throw new LunaException("PIN is incorrect", ex);
      throw ex;
    }
    finally
    {
      if (tmp != loginSession)
        tmp.close();
    }
    // Failures throw, so this only ever returns true.
    return true;
  }

  protected synchronized boolean loginUser(String password)
  {
    return login(UserType.USER, password);
  }

  protected synchronized void logout()
  {
    // State is marked logged out before the API calls, so it is reset even if logout throws.
    userType = UserType.NONE;
    api.Logout(loginSession.getHandle());
    loginSession.close();
    // A later login opens and keeps a new session.
    loginSession = null;
    hasSessionState(3);
  }

  Session getSessionHandle()
  {
    return sessionTable.getSession();
  }

  void setSessionHandle(Session session)
  {
    sessionTable.setSession(session);
  }

  boolean hasSessionState(int ch)
  {
    return sessionTable.hasState(ch);
  }

  int getSessionStateCount()
  {
    return sessionTable.getStateCount();
  }

  int getSessionStateFlags()
  {
    return sessionTable.getStateFlags();
  }

  /**
   * Based only on slotId, matching equals.
   */
  public int hashCode()
  {
    final int prime = 31;
    int result = 2;
    result = prime * (result + slotId);
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null || !(obj instanceof TokenSlot))
      return false;
    TokenSlot other = (TokenSlot) obj;
    return (other.getSlotId() == slotId);
  }

  public int compareSlotIds(TokenSlot o2)
  {
    // Subtraction is fine for slot ids in the small positive range used here.
    return slotId - o2.getSlotId();
  }

  public int compareTo(Object o1)
  {
    return compareSlotIds((TokenSlot) o1);
  }

}
