package com.rallelin.luna;

import java.util.Date;

/**
 * Stands in for the HSM provider's token object handle: an object on the device by handle and
 * slot, whose PKCS#11 attributes are read and set through LunaAPI.
 */
public class LunaObject
{
  private static final LunaAPI api = new LunaAPI();
  private final int handle;
  private final int slotId;

  private LunaObject(int handle, int slotId)
  {
    this.handle = handle;
    this.slotId = slotId;
  }

  /**
   * The object of the handle, on the default slot.
   */
  public static LunaObject forHandle(int handle)
  {
    return forHandle(handle, LunaSessionManager.getInstance().getDefaultSlotId());
  }

  public static LunaObject forHandle(int handle, int slotId)
  {
    return new LunaObject(handle, slotId);
  }

  /**
   * Finds an object by label (CKA_LABEL); null if none.
   */
  public static LunaObject findByLabel(String label, int slotId)
  {
    int found = api.FindObject(slotId, 3L, label);
    return (found == 0) ? null : new LunaObject(found, slotId);
  }

  /**
   * Finds an object by name, which is its label.
   */
  public static LunaObject findByName(String name, int slotId)
  {
    return findByLabel(name, slotId);
  }

  /**
   * Finds an object by id bytes (CKA_ID) on the default slot; null if none.
   */
  public static LunaObject findById(byte[] id)
  {
    return findById(id, LunaSessionManager.getInstance().getDefaultSlotId());
  }

  public static LunaObject findById(byte[] id, int slotId)
  {
    int found = api.FindObject(slotId, 258L, id);
    return (found == 0) ? null : new LunaObject(found, slotId);
  }

  public int getHandle()
  {
    return handle;
  }

  /**
   * Object class and key type; a certificate (class 1) has no key type and gives -1.
   */
  public long[] getClassAndType()
  {
    long objectClass = getLongAttribute(0L);
    return new long[] { objectClass, (objectClass == 1L) ? -1L : getLongAttribute(256L) };
  }

  public long getLongAttribute(long attribute)
  {
    return ((Long) api.GetAttributeValue(handle, attribute)).longValue();
  }

  public byte[] getBytesAttribute(long attribute)
  {
    return (byte[]) api.GetAttributeValue(handle, attribute);
  }

  /**
   * The id bytes (CKA_ID).
   */
  public byte[] getId()
  {
    return getBytesAttribute(258L);
  }

  public void setLabel(String label)
  {
    api.SetAttributeValue(handle, 3L, label);
  }

  public String getLabel()
  {
    return (String) api.GetAttributeValue(handle, 3L);
  }

  /**
   * Destroys the object on the token.
   */
  public void destroy()
  {
    api.DestroyObject(handle);
  }

  public Date getCreationDate()
  {
    return (Date) api.GetAttributeValue(handle, 272L);
  }

  /**
   * The token flag (CKA_TOKEN): set for an object kept on the token.
   */
  public boolean isPersistent()
  {
    return ((Boolean) api.GetAttributeValue(handle, 1L)).booleanValue();
  }

  /**
   * A session on the object's slot, to be released by the caller.
   */
  public Session acquireSession()
  {
    return SessionPool.acquire(slotId);
  }

  public int getSlotId()
  {
    return slotId;
  }
}
