package com.rallelin.luna;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAGenParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the HSM device and its native library: a plain in-memory token in each of the
 * slots 1..SLOTS, with no device behind it. Objects are maps of PKCS#11 attributes (a key is held
 * as a JDK key under CKA_VALUE, 17), errors are LunaCodedExceptions with PKCS#11 return codes, and
 * the JDK does the cryptography. The state is shared by all instances. A token takes the PIN of
 * its first login as its own.
 */
public class LunaAPI
{
  private static final int SLOTS = 1;
  private static final long[] MECHANISMS = { 13L, 17L, 288L, 293L, 305L, 310L, 544L, 592L, 597L,
      608L, 624L, 4225L };
  private static final String[] MECHANISM_NAMES = { "RSASSA-PSS", "NONEwithDSAinP1363Format", "DES",
      "DES/CBC/PKCS5Padding", "DESede", "DESede/CBC/PKCS5Padding", "SHA-1", "SHA-256", "SHA-224",
      "SHA-384", "SHA-512", "AES/ECB/NoPadding" };
  /** MGF1 hashes by PKCS#11 MGF number, 1 to 5. */
  private static final String[] MGF_HASHES = { null, "SHA-1", "SHA-256", "SHA-384", "SHA-512",
      "SHA-224" };
  private static final long[] KEY_TYPES = { 0L, 1L, 2L, 3L, 16L, 17L, 18L, 19L, 21L, 20L, 25L, 31L };
  private static final String[] KEY_NAMES = { "RSA", "DSA", "DH", "EC", "GenericSecret", "RC2",
      "ARCFOUR", "DES", "DESede", "DESede", "RC5", "AES" };

  private static final Map<Integer, TokenObject> objects = new HashMap<Integer, TokenObject>();
  private static final Map<Integer, Integer> sessions = new HashMap<Integer, Integer>();
  private static final Map<Integer, javax.crypto.Cipher> ciphers = new HashMap<Integer, javax.crypto.Cipher>();
  private static final Map<Integer, String> pins = new HashMap<Integer, String>();
  private static final Map<Integer, Integer> loginStates = new HashMap<Integer, Integer>();
  private static final SecureRandom random = new SecureRandom();
  private static int nextHandle = 1;

  /**
   * An object on a slot's token: its attributes by PKCS#11 number.
   */
  private static class TokenObject extends HashMap<Long, Object>
  {
    final int slot;

    TokenObject(int slot)
    {
      this.slot = slot;
    }
  }

  /**
   * The in-memory device needs no start.
   */
  public void Initialize()
  {
  }

  /**
   * Closes every session and logs every slot out.
   */
  public void Finalize()
  {
    sessions.clear();
    ciphers.clear();
    loginStates.clear();
  }

  public int GetNumberOfSlots()
  {
    return SLOTS;
  }

  public int IsTokenPresent(int slot)
  {
    return (slot >= 1 && slot <= SLOTS) ? 1 : 0;
  }

  public String GetTokenLabel(int slot)
  {
    return "token " + slot;
  }

  public String GetTokenSerialNumber(int slot)
  {
    return String.valueOf(slot);
  }

  /**
   * Application ids let processes share logins; one process shares one state already.
   */
  public void SetAppIDs(int major, int minor)
  {
  }

  /**
   * No policy is set on the stand-in, so every policy reads 0.
   */
  public long GetHSMPolicySetting(int slot, long policy)
  {
    return 0L;
  }

  public int OpenSession(int slot)
  {
    if (IsTokenPresent(slot) != 1)
      throw error("Token not present in slot " + slot, 0xE0);
    int session = nextHandle++;
    sessions.put(session, slot);
    return session;
  }

  public void CloseSession(int session)
  {
    // Objects the session created stay in the map after it closes, unlike PKCS#11, where a session
    // object is destroyed when its session closes.
    sessions.remove(session);
    ciphers.remove(session);
  }

  /**
   * 3 when the slot is logged in as user, 1 as limited user, else 2 (read-write public).
   */
  public int CheckSessionState(int session)
  {
    Integer state = loginStates.get(slotOf(session));
    return (state == null) ? 2 : state.intValue();
  }

  public void Login(int session, long userType, String pin)
  {
    int slot = slotOf(session);
    if (!pins.containsKey(slot))
      pins.put(slot, pin);
    if (!pins.get(slot).equals(pin))
      throw error("PIN incorrect", 160);
    // A second login on a logged-in slot just replaces the state here, where PKCS#11 fails it with
    // CKR_USER_ALREADY_LOGGED_IN.
    loginStates.put(slot, (userType == 1L) ? 3 : 1);
  }

  public void Logout(int session)
  {
    loginStates.remove(slotOf(session));
  }

  /**
   * Handles of the key objects (classes 2 to 4) on the session's slot.
   */
  public int[] GetKeyList(int session)
  {
    int slot = slotOf(session);
    List<Integer> keys = new ArrayList<Integer>();
    for (Map.Entry<Integer, TokenObject> e : objects.entrySet())
      if (e.getValue().slot == slot && ((Long) e.getValue().get(0L)).longValue() >= 2L)
        keys.add(e.getKey());
    int[] handles = new int[keys.size()];
    for (int i = 0; i < handles.length; i++)
      handles[i] = keys.get(i).intValue();
    return handles;
  }

  /**
   * A secret key of the mechanism's algorithm, of len random bytes, or the JDK's default length
   * when len is 0; token marks it to be kept on the token. A cipher mechanism (one with a mode)
   * generates no key.
   */
  public int GenerateSecretKey(int session, int len, long mech, boolean token)
  {
    if (mechanism(mech).indexOf('/') >= 0)
      throw error("Mechanism invalid: " + mech, 0x70);
    String algorithm = mechanism(mech).split("/")[0];
    byte[] value = new byte[len];
    try
    {
      if (len == 0)
        value = KeyGenerator.getInstance(algorithm, provider("KeyGenerator", algorithm)).generateKey().getEncoded();
      else
        random.nextBytes(value);
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
    int handle = createKey(session, 4L, keyType(algorithm), new SecretKeySpec(value, algorithm));
    object(handle).put(1L, token);
    return handle;
  }

  /**
   * Starts encrypting (op 1) or decrypting (else) on the session; params are the mechanism's
   * parameters DER-encoded (an IV as OCTET STRING), or null.
   */
  public void CipherInit(int op, int session, long mech, int key, byte[] params)
  {
    int mode = (op == 1) ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
    Key k = key(key);
    try
    {
      String transformation = mechanism(mech);
      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(transformation,
          provider("Cipher", transformation.split("/")[0]));
      if (params == null)
      {
        cipher.init(mode, k);
      }
      else
      {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance(k.getAlgorithm(),
            provider("AlgorithmParameters", k.getAlgorithm()));
        parameters.init(params);
        cipher.init(mode, k, parameters);
      }
      ciphers.put(session, cipher);
    }
    catch (IOException e)
    {
      throw error(e.toString(), 0x71);
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  /**
   * Runs the operation CipherInit started over the input; returns the output length.
   */
  public int Cipher(int op, int session, byte[] in, int inOff, int len, byte[] out, int outOff)
  {
    try
    {
      return ciphers.get(session).doFinal(in, inOff, len, out, outOff);
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  /**
   * Decrypts the wrapped bytes with the wrapping key and keeps them as a key of the class and
   * type: PKCS#8 for a private key. Bytes that are no such key fail with code 19.
   */
  public int UnwrapKey(int session, int wrappingKey, long mech, byte[] params, byte[] wrapped,
      long type, long objectClass)
  {
    CipherInit(0, session, mech, wrappingKey, params);
    byte[] out = new byte[wrapped.length];
    int length = Cipher(0, session, wrapped, 0, wrapped.length, out, 0);
    byte[] value = Arrays.copyOf(out, length);
    try
    {
      String name = keyName(type);
      Key key = (objectClass == 4L) ? new SecretKeySpec(value, name)
          : KeyFactory.getInstance(name, provider("KeyFactory", name)).generatePrivate(
              new PKCS8EncodedKeySpec(value));
      return createKey(session, objectClass, type, key);
    }
    catch (InvalidKeySpecException e)
    {
      throw error(e.toString(), 19);
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  public int StoreCertificate(int session, byte[] subject, byte[] issuer, byte[] serial,
      byte[] encoded)
  {
    int handle = create(session, 1L, encoded);
    object(handle).put(257L, subject);
    object(handle).put(129L, issuer);
    object(handle).put(130L, serial);
    return handle;
  }

  public int StoreRsaPublicKey(int session, byte[] modulus, byte[] exponent)
  {
    return CreatePublicKey(session, 0L, new RSAPublicKeySpec(new BigInteger(1, modulus),
        new BigInteger(1, exponent)));
  }

  /**
   * A public key of the type from a JDK key spec; a spec of another type fails with code 19.
   */
  public int CreatePublicKey(int session, long type, KeySpec spec)
  {
    try
    {
      String name = keyName(type);
      return createKey(session, 2L, type,
          KeyFactory.getInstance(name, provider("KeyFactory", name)).generatePublic(spec));
    }
    catch (InvalidKeySpecException e)
    {
      throw error(e.toString(), 19);
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  /**
   * Public and private key handles; flags are not used by the stand-in.
   */
  public int[] GenerateRsaKeyPair(int session, int bits, byte[] exponent, long flags)
  {
    try
    {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", provider("KeyPairGenerator", "RSA"));
      generator.initialize(new RSAKeyGenParameterSpec(bits, new BigInteger(1, exponent)));
      KeyPair pair = generator.generateKeyPair();
      return new int[] { createKey(session, 2L, 0L, pair.getPublic()),
          createKey(session, 3L, 0L, pair.getPrivate()) };
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  /**
   * P, Q and G, each as a native-order int byte count followed by the unsigned bytes.
   */
  public byte[] GenerateDsaParams(int session, int pBits, int qBits)
  {
    try
    {
      AlgorithmParameterGenerator generator = AlgorithmParameterGenerator.getInstance("DSA",
          provider("AlgorithmParameterGenerator", "DSA"));
      generator.init(new DSAGenParameterSpec(pBits, qBits));
      DSAParameterSpec spec = generator.generateParameters().getParameterSpec(DSAParameterSpec.class);
      byte[][] values = { unsigned(spec.getP()), unsigned(spec.getQ()), unsigned(spec.getG()) };
      ByteBuffer out = ByteBuffer.allocate(12 + values[0].length + values[1].length
          + values[2].length).order(ByteOrder.nativeOrder());
      for (int i = 0; i < values.length; i++)
        out.putInt(values[i].length).put(values[i]);
      return out.array();
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  public byte[] Sign(int session, long mech, byte[] params, int key, byte[] data)
  {
    try
    {
      Signature signature = signature(mech, params);
      signature.initSign((PrivateKey) key(key));
      // The JDK signature hashes the data itself, unlike PKCS#11 CKM_RSA_PKCS_PSS (13), which
      // signs a digest the caller has already computed.
      signature.update(data);
      return signature.sign();
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  public boolean Verify(int session, long mech, byte[] params, int key, byte[] data,
      byte[] signed)
  {
    try
    {
      Signature signature = signature(mech, params);
      signature.initVerify((PublicKey) key(key));
      signature.update(data);
      return signature.verify(signed);
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  public byte[] Digest(int session, long mech, byte[] data)
  {
    try
    {
      String name = mechanism(mech);
      return MessageDigest.getInstance(name, provider("MessageDigest", name)).digest(data);
    }
    catch (GeneralSecurityException e)
    {
      throw error(e.toString(), 5);
    }
  }

  /**
   * An attribute's value; one the object lacks fails with code 18.
   */
  public Object GetAttributeValue(int object, long type)
  {
    Object value = object(object).get(type);
    if (value == null)
      throw error("Attribute type invalid: " + type, 18);
    return value;
  }

  public void SetAttributeValue(int object, long type, Object value)
  {
    object(object).put(type, value);
  }

  public void DestroyObject(int object)
  {
    object(object);
    objects.remove(object);
  }

  /**
   * The first object on the slot whose attribute equals the value, or 0.
   */
  public int FindObject(int slot, long type, Object value)
  {
    for (Map.Entry<Integer, TokenObject> e : objects.entrySet())
      if (e.getValue().slot == slot && Objects.deepEquals(e.getValue().get(type), value))
        return e.getKey().intValue();
    return 0;
  }

  /**
   * Writes the int at the offset in native order, as the device reads its parameters.
   */
  public static void putInt(byte[] buffer, int offset, int value)
  {
    ByteBuffer.wrap(buffer, offset, 4).order(ByteOrder.nativeOrder()).putInt(value);
  }

  private static Signature signature(long mech, byte[] params) throws GeneralSecurityException
  {
    String name = mechanism(mech);
    Signature signature = Signature.getInstance(name, provider("Signature", name));
    if (mech == 13L)
    {
      // CKM_RSA_PKCS_PSS parameters: hash mechanism, MGF number, salt length
      ByteBuffer in = ByteBuffer.wrap(params).order(ByteOrder.nativeOrder());
      String hash = mechanism(in.getInt());
      signature.setParameter(new PSSParameterSpec(hash, "MGF1",
          new MGF1ParameterSpec(MGF_HASHES[in.getInt()]), in.getInt(), 1));
    }
    return signature;
  }

  /**
   * A session object of the class holding the value, with a label, an id and a creation date.
   */
  private int create(int session, long objectClass, Object value)
  {
    TokenObject object = new TokenObject(slotOf(session));
    int handle = nextHandle++;
    byte[] id = new byte[4];
    putInt(id, 0, handle);
    object.put(0L, objectClass);
    object.put(1L, Boolean.FALSE);
    object.put(3L, "");
    object.put(17L, value);
    object.put(258L, id);
    object.put(272L, new Date());
    objects.put(handle, object);
    return handle;
  }

  /**
   * A key object with the size attributes the provider reads.
   */
  private int createKey(int session, long objectClass, long type, Key key)
  {
    int handle = create(session, objectClass, key);
    TokenObject object = object(handle);
    object.put(256L, type);
    if (key instanceof RSAKey)
    {
      object.put(288L, unsigned(((RSAKey) key).getModulus()));
      object.put(289L, (long) ((RSAKey) key).getModulus().bitLength());
    }
    if (key instanceof RSAPublicKey)
      object.put(290L, unsigned(((RSAPublicKey) key).getPublicExponent()));
    if (key instanceof DSAKey)
    {
      DSAParams params = ((DSAKey) key).getParams();
      object.put(304L, unsigned(params.getP()));
      object.put(305L, unsigned(params.getQ()));
      object.put(306L, unsigned(params.getG()));
    }
    if (key instanceof DHKey)
    {
      object.put(304L, unsigned(((DHKey) key).getParams().getP()));
      object.put(306L, unsigned(((DHKey) key).getParams().getG()));
    }
    if (key instanceof ECKey)
    {
      try
      {
        AlgorithmParameters params = AlgorithmParameters.getInstance("EC",
            provider("AlgorithmParameters", "EC"));
        params.init(((ECKey) key).getParams());
        object.put(384L, params.getEncoded());
      }
      catch (IOException e)
      {
        throw error(e.toString(), 5);
      }
      catch (GeneralSecurityException e)
      {
        throw error(e.toString(), 5);
      }
    }
    if (key instanceof SecretKey)
      object.put(353L, (long) key.getEncoded().length);
    return handle;
  }

  /**
   * The first installed provider with the service other than LunaProvider, whose services lead
   * back to this device.
   */
  private static Provider provider(String type, String algorithm)
  {
    for (Provider p : Security.getProviders())
      if (!p.getName().equals("LunaProvider") && p.getService(type, algorithm) != null)
        return p;
    throw error("Mechanism invalid: " + algorithm, 0x70);
  }

  private static TokenObject object(int handle)
  {
    TokenObject object = objects.get(handle);
    if (object == null)
      throw error("Object handle invalid: " + handle, 0x82);
    return object;
  }

  private static Key key(int handle)
  {
    return (Key) object(handle).get(17L);
  }

  private static int slotOf(int session)
  {
    Integer slot = sessions.get(session);
    if (slot == null)
      throw error("Session handle invalid: " + session, 0xB3);
    return slot.intValue();
  }

  private static String mechanism(long mech)
  {
    for (int i = 0; i < MECHANISMS.length; i++)
      if (MECHANISMS[i] == mech)
        return MECHANISM_NAMES[i];
    throw error("Mechanism invalid: " + mech, 0x70);
  }

  private static String keyName(long type)
  {
    for (int i = 0; i < KEY_TYPES.length; i++)
      if (KEY_TYPES[i] == type)
        return KEY_NAMES[i];
    throw error("Key type inconsistent: " + type, 0x63);
  }

  private static long keyType(String name)
  {
    return KEY_TYPES[Arrays.asList(KEY_NAMES).indexOf(name)];
  }

  private static byte[] unsigned(BigInteger value)
  {
    byte[] bytes = value.toByteArray();
    return (bytes[0] == 0 && bytes.length > 1) ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
  }

  private static LunaCodedException error(String msg, int code)
  {
    LunaCodedException e = new LunaCodedException(msg);
    e.setErrorCode(code);
    return e;
  }
}
