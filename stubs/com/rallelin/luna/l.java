package com.rallelin.luna;

import java.util.Date;

/**
 * Stands in for the HSM provider's token object handle: an object on the device by handle and
 * slot, whose PKCS#11 attributes are read and set through LunaAPI.
 */
public class l
{
  private static final LunaAPI api = new LunaAPI();
  private final int handle;
  private final int slotId;

  private l(int handle, int slotId)
  {
    this.handle = handle;
    this.slotId = slotId;
  }

  /**
   * The object of the handle, on the default slot.
   */
  public static l a(int handle)
  {
    return a(handle, LunaSessionManager.getInstance().getDefaultSlotId());
  }

  public static l a(int handle, int slotId)
  {
    return new l(handle, slotId);
  }

  /**
   * Finds an object by label (CKA_LABEL); null if none.
   */
  public static l a(String label, int slotId)
  {
    int found = api.FindObject(slotId, 3L, label);
    return (found == 0) ? null : new l(found, slotId);
  }

  /**
   * Finds an object by name, which is its label.
   */
  public static l b(String name, int slotId)
  {
    return a(name, slotId);
  }

  /**
   * Finds an object by id bytes (CKA_ID) on the default slot; null if none.
   */
  public static l a(byte[] id)
  {
    return a(id, LunaSessionManager.getInstance().getDefaultSlotId());
  }

  public static l a(byte[] id, int slotId)
  {
    int found = api.FindObject(slotId, 258L, id);
    return (found == 0) ? null : new l(found, slotId);
  }

  public int a()
  {
    return handle;
  }

  /**
   * Object class and key type; a certificate (class 1) has no key type and gives -1.
   */
  public long[] b()
  {
    long objectClass = b(0L);
    return new long[] { objectClass, (objectClass == 1L) ? -1L : b(256L) };
  }

  public long b(long attribute)
  {
    return ((Long) api.GetAttributeValue(handle, attribute)).longValue();
  }

  public byte[] a(long attribute)
  {
    return (byte[]) api.GetAttributeValue(handle, attribute);
  }

  /**
   * The id bytes (CKA_ID).
   */
  public byte[] c()
  {
    return a(258L);
  }

  public void c(String label)
  {
    api.SetAttributeValue(handle, 3L, label);
  }

  public String d()
  {
    return (String) api.GetAttributeValue(handle, 3L);
  }

  /**
   * Destroys the object on the token.
   */
  public void e()
  {
    api.DestroyObject(handle);
  }

  public Date f()
  {
    return (Date) api.GetAttributeValue(handle, 272L);
  }

  /**
   * The token flag (CKA_TOKEN): set for an object kept on the token.
   */
  public boolean g()
  {
    return ((Boolean) api.GetAttributeValue(handle, 1L)).booleanValue();
  }

  /**
   * A session on the object's slot, to be released by the caller.
   */
  public Session h()
  {
    return SessionPool.acquire(slotId);
  }

  public int i()
  {
    return slotId;
  }
}
