/*
 * Represents a key object held on a cryptographic token and reached through a LunaObject handle.
 * Construction from a handle reads the object's class and type from the token, rejects non-key
 * objects and derives the key size from type-specific attributes; getAlgorithm and
 * getTypeForAlgorithm translate between type codes and algorithm names. Static helpers locate
 * existing objects by label, id, name or handle and build the matching subclass, or import encoded
 * private keys by encrypting them under the session manager's wrapping key and unwrapping them
 * onto the token. Equality and hashing rest on the cached getEncoded bytes.
 */
package unnamed;

import com.rallelin.luna.LunaAPI;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;
import java.util.Date;

/**
 * This class defines an API for accessing a key residing on the Luna
 * token.
 * 
 */
public class LunaKey implements Key {

    /**
     * The same array is passed as the parameter to both CipherInit and UnwrapKey in
     * unwrapKeyHandle, so the two calls share one setting.
     */
    protected static final byte[] PAD_TEMPLATE = { 4, 8, 49, 50, 51, 52, 53,
            54, 55, 56 };

    private static final long VERSION_ID = 0L;

    /**
     * Fetched once when the class initializes, so the session manager must be reachable then or
     * loading LunaKey fails.
     */
    private static final LunaAPI lunaApi = com.rallelin.luna.LunaSessionManager.getInstance().getApi();

    /**
     * Null after the no-argument constructor until initFromHandle or a subclass assigns it.
     */
    protected com.rallelin.luna.LunaObject keyHandle;
    /**
     * Class and type codes as read from the token or given to initFromHandle; getAlgorithm and
     * determineKeySize branch on keyType.
     */
    protected long keyClass;

    protected long keyType;
    /**
     * Size in bits set by determineKeySize; stays 0 if that never runs.
     */
    protected int keySize = 0;
    /**
     * Lazily built result of getEncoded; setLabel clears it.
     */
    private byte[] encodedCache;

    /**
     * Leaves keyHandle null, so methods that go through keyHandle need it assigned first; toString
     * copes with null.
     */
    public LunaKey() {
    }

    /**
     * Binds to the handle without a slot and reads class and type from the token, so a non-key
     * object or an unknown type throws LunaException here.
     */
    public LunaKey(int handle) {
        keyHandle = com.rallelin.luna.LunaObject.forHandle(handle);
        loadKeyInfo();
    }

    public LunaKey(int handle, int slotId) {
        keyHandle = com.rallelin.luna.LunaObject.forHandle(handle, slotId);
        loadKeyInfo();
    }

    /**
     * Takes class and type on trust: skips the token query and checkKeyClass, though
     * determineKeySize still reads attributes from the token.
     */
    protected LunaKey(int handle, int slotId, long keyClass, long keyType) {
        initFromHandle(handle, slotId, keyClass, keyType);
    }

    public LunaKey(com.rallelin.luna.LunaObject h) {
        keyHandle = h;
        loadKeyInfo();
    }

    protected void initFromHandle(int handle, int slotId, long keyClass,
            long keyType) {
        keyHandle = com.rallelin.luna.LunaObject.forHandle(handle, slotId);
        this.keyClass = keyClass;
        this.keyType = keyType;
        determineKeySize();
    }

    /**
     * Class comes from index 0 and type from index 1, and both must be set before checkKeyClass
     * and determineKeySize read them.
     */
    private void loadKeyInfo() {
        long[] handleInfo = keyHandle.getClassAndType();
        keyClass = handleInfo[0];
        keyType = handleInfo[1];
        checkKeyClass();
        determineKeySize();
    }

    protected void checkKeyClass() {
        // Public, private and secret key object classes
        if (keyClass != 2L
                && keyClass != 3L
                && keyClass != 4L) {

            throw new com.rallelin.luna.LunaException(
                    "Token object is not a key");
        }
    }

    /**
     * Type 0 reads a long attribute holding the size directly; types 1 and 2 count the bytes of an
     * attribute, so 128 bytes gives 1024; type 3 decodes the stored EC parameters and asks
     * ECKeyUtil; the listed secret types multiply a byte count by 8, so 32 gives 256. Any other
     * type throws, so such an object cannot be opened.
     */
    protected void determineKeySize() {
        if (keyType == 0L) {
            keySize = (int) keyHandle.getLongAttribute(289L);
        } else if (keyType == 1L || keyType == 2L) {
            keySize = keyHandle.getBytesAttribute(304L).length * 8;
        } else if (keyType == 3L) {
            try {
                byte[] rawParams = keyHandle.getBytesAttribute(384L);
                // An undecodable parameter block surfaces as an unchecked LunaException wrapping
                // the IOException.
                keySize = ECKeyUtil.getKeySize(AsnDecoder.decode(rawParams));
            } catch (IOException e) {
                throw new com.rallelin.luna.LunaException(
                        "Could not decode EC parameters", e);
            }
        } else if (keyType == 16L
                || keyType == 19L || keyType == 20L
                || keyType == 21L || keyType == 17L
                || keyType == 18L || keyType == 25L
                || keyType == 31L || keyType == 38L) {

            // Secret keys report their length in bytes
            keySize = (int) keyHandle
                    .getLongAttribute(353L) * 8;
        } else {
            throw new com.rallelin.luna.LunaException(
                    "Unknown key type " + keyType);
        }
    }

    public int getKeySize() {
        return keySize;
    }

    /**
     * A handle of -1 marks an object not bound to the token and is rejected rather than returned.
     */
    public int getHandle() {
        if (keyHandle.getHandle() == -1)
            throw new com.rallelin.luna.LunaException(
                    "Key invalid: uninitialized.");

        return keyHandle.getHandle();
    }

    public com.rallelin.luna.Session getToken() {
        return keyHandle.acquireSession();
    }

    public int getSlotId() {
        return keyHandle.getSlotId();
    }

    public byte[] getKeyBytes() {
        return keyHandle.getId();
    }

    public long getKeyClass() {
        return keyClass;
    }

    /**
     * Prints null for the handle when keyHandle is null instead of failing.
     */
    public String toString() {
        return "LunaKey: handle="
                + (keyHandle == null ? null : keyHandle.getHandle()) + ", class="
                + keyClass + ", type=" + keyType;
    }

    public void setLabel(String label) {
        // The cache is dropped before the token is updated so the next getEncoded rebuilds it.
        encodedCache = null;
        keyHandle.setLabel(label);
    }

    /**
     * Gets the creation date as reported by the token.
     * 
     * @return the creation date as reported by the token
     */
    public Date getCreationDate() {
        return keyHandle.getCreationDate();
    }

    /**
     * Deletes the key from the token.
     */
    public void deleteFromToken() {
        keyHandle.destroy();
    }

    /**
     * Returns the name of the algorithm associated with this key.
     * 
     * @return the name of the algorithm associated with this key
     */
    public String getAlgorithm() {
        // Type 3 reports "ECDSA", types 20 and 21 both report "DESede", and unmatched types give
        // "Unknown" rather than throwing.
        if (keyType == 0L) {
            return "RSA";
        } else if (keyType == 1L) {
            return "DSA";
        } else if (keyType == 3L) {
            return "ECDSA";
        } else if (keyType == 3L) {
            return "EC";
        } else if (keyType == 2L) {
            return "DiffieHellman";
        } else if (keyType == 19L) {
            return "DES";
        } else if (keyType == 20L || keyType == 21L) {
            return "DESede";
        } else if (keyType == 17L) {
            return "RC2";
        } else if (keyType == 18L) {
            return "RC4";
        } else if (keyType == 25L) {
            return "RC5";
        } else if (keyType == 31L) {
            return "AES";
        } else if (keyType == 38L) {
            return "ARIA";
        } else if (keyType == 16L) {
            return "GenericSecret";
        } else {
            return "Unknown";
        }
    }

    public String getFormat() {
        return "proprietary";
    }

    /**
     * Returns the key in a (proprietary) encoded format, caching the result.
     * 
     * @return the key in the encoded format
     */
    public byte[] getEncoded() {
        // Built once, then the same array is returned each time rather than a copy, so a caller's
        // change to it is seen by equals and hashCode.
        if (encodedCache == null) {
            encodedCache = encodeHandle();
        }

        return encodedCache;
    }

    protected byte[] encodeHandle() {
        // Eight bytes: the first four stay zero and the handle goes in at offset 4, so keys with
        // the same handle number encode identically.
        byte[] encoded = new byte[8];
        LunaAPI.putInt(encoded, 4, keyHandle.getHandle());
        return encoded;
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;

        // Any Key whose encoding matches counts as equal, including keys of other classes.
        if ((object == null) || !(object instanceof Key))
            return false;

        Key other = (Key) object;
        return Arrays.equals(getEncoded(), other.getEncoded());
    }

    /**
     * Hashes the same encoded bytes that equals compares, keeping the two consistent.
     */
    public int hashCode() {
        return Arrays.hashCode(getEncoded());
    }

    public String getLabel() {
        return keyHandle.getLabel();
    }

    public boolean isPersistent() {
        return keyHandle.isPersistent();
    }

    /**
     * Hands a non-persistent key to the session manager; does nothing for a
     * persistent key.
     */
    public void persist() {
        // Only non-persistent keys are passed on; a persistent key is left untouched.
        if (!keyHandle.isPersistent()) {
            com.rallelin.luna.LunaSessionManager.getInstance().makePersistent(keyHandle);
        }
    }

    /**
     * Strips the sign bytes BigInteger adds but keeps at least one byte: 255 gives {0x00, 0xFF}
     * from toByteArray and returns {0xFF}, while zero stays {0x00}. A negative number comes back
     * as its two's-complement bytes.
     */
    public static byte[] toUnsignedBytes(BigInteger number) {
        byte[] signed = number.toByteArray();
        int leadingZeros;
        for (leadingZeros = 0; ((signed[leadingZeros] == 0) && (signed.length > leadingZeros + 1)); leadingZeros++)
            ;

        // With no leading zeros the signed array is returned as is, without a copy.
        if (leadingZeros == 0) {
            return signed;
        }

        byte[] unsigned = new byte[signed.length - leadingZeros];
        System.arraycopy(signed, leadingZeros, unsigned, 0,
                signed.length - leadingZeros);
        return unsigned;
    }

    /**
     * Reads the bytes as an unsigned big-endian value: {0xFF} would be -1 if read signed, so a
     * zero byte is prepended to get 255. An empty array throws on index 0.
     */
    public static BigInteger toBigInteger(byte[] unsigned) {
        if (unsigned[0] < 0) {
            byte[] signed = new byte[unsigned.length + 1];
            signed[0] = 0;
            System.arraycopy(unsigned, 0, signed, 1, unsigned.length);
            return new BigInteger(signed);
        } else {
            return new BigInteger(unsigned);
        }
    }

    /**
     * Names match case-insensitively to the type codes used by getAlgorithm and createPrivateKey;
     * "ec" and "ecdsa" share one code, and the listed dotted identifiers also map to the AES code.
     */
    public static long getTypeForAlgorithm(String algorithm) {
        if (algorithm.equalsIgnoreCase("rsa"))
            return 0L;
        if (algorithm.equalsIgnoreCase("dsa"))
            return 1L;
        if (algorithm.equalsIgnoreCase("ec"))
            return 3L;
        if (algorithm.equalsIgnoreCase("ecdsa"))
            return 3L;
        if (algorithm.equalsIgnoreCase("diffieHellman"))
            return 2L;
        if (algorithm.equalsIgnoreCase("des"))
            return 19L;
        // "des2" gets its own code, which getAlgorithm reports back as "DESede".
        if (algorithm.equalsIgnoreCase("des2"))
            return 20L;
        if (algorithm.equalsIgnoreCase("des3")
                || algorithm.equalsIgnoreCase("desede"))
            return 21L;
        if (algorithm.equalsIgnoreCase("rc2"))
            return 17L;
        if (algorithm.equalsIgnoreCase("rc4"))
            return 18L;
        if (algorithm.equalsIgnoreCase("rc5"))
            return 25L;
        if (algorithm.equalsIgnoreCase("aes")
                || algorithm.equals("2.16.840.1.101.3.4.1.5")
                || algorithm.equals("2.16.840.1.101.3.4.1.25")
                || algorithm.equals("2.16.840.1.101.3.4.1.45")
                || algorithm.equals("2.16.840.1.101.3.4.1.2")
                || algorithm.equals("2.16.840.1.101.3.4.1.22")
                || algorithm.equals("2.16.840.1.101.3.4.1.42")) {
            return 31L;
        }
        if (algorithm.equalsIgnoreCase("aria"))
            return 38L;

        // TLS premaster names and the HMAC names all map to the generic secret code.
        if (algorithm.equalsIgnoreCase("TlsRsaPremasterSecret")
                || algorithm.equalsIgnoreCase("TlsPremasterSecret")
                || algorithm.equalsIgnoreCase("genericSecret")
                || algorithm.equalsIgnoreCase("hmacSha1")
                || algorithm.equalsIgnoreCase("hmacSha224")
                || algorithm.equalsIgnoreCase("hmacSha256")
                || algorithm.equalsIgnoreCase("hmacSha384")
                || algorithm.equalsIgnoreCase("hmacSha512")
                || algorithm.equalsIgnoreCase("hmacMd5"))
            return 16L;

        // We don't know the key type (and thus throw it out)
        throw new com.rallelin.luna.LunaException(
                "Key algorithm '" + algorithm + "' unknown.");
    }

    /**
     * Uses the session manager's default slot.
     */
    public static PrivateKey injectPrivateKey(byte[] encoded, long type)
            throws InvalidKeyException {

        return injectPrivateKeyInSlot(encoded, type, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
    }

    public static PrivateKey injectPrivateKeyInSlot(byte[] encoded, long type,
            int slotId) throws InvalidKeyException {

        return createPrivateKey(encoded, type, slotId);
    }

    public static PrivateKey importPkcs8Key(PrivateKey key)
            throws InvalidKeyException {

        return importPkcs8KeyInSlot(key, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
    }

    public static PrivateKey importPkcs8KeyInSlot(PrivateKey key, int slotId)
            throws InvalidKeyException {

        // Only PKCS#8 encodings are accepted, spelled "PKCS#8" or "PKCS8" in any case.
        if (!(key.getFormat().equalsIgnoreCase("PKCS#8") || key.getFormat()
                .equalsIgnoreCase("PKCS8")))
            throw new InvalidKeyException("InjectPrivateKey: unsupported format " + key.getFormat());

        // EC keys must use a curve ECCurveRegistry recognises; this check runs before anything is
        // sent to the token.
        if (key instanceof ECPrivateKey && isUnsupportedCurve(key))
            throw new InvalidKeyException("InjectPrivateKey: unsupported curve");

        // An unknown algorithm name throws LunaException from getTypeForAlgorithm rather than
        // InvalidKeyException.
        return createPrivateKey(key.getEncoded(),
                getTypeForAlgorithm(key.getAlgorithm()), slotId);
    }

    private static PrivateKey createPrivateKey(byte[] encoded, long type,
            int slotId) throws InvalidKeyException {

        // 3 is the private key object class
        int handle = unwrapKeyHandle(encoded, type, 3L, slotId);
        PrivateKey key = null;

        if (type == 0L) {
            key = new LunaRSAPrivateKey(handle, slotId);
        } else if (type == 1L) {
            key = new LunaDSAPrivateKey(handle, slotId);
        } else if (type == 2L) {
            key = new LunaDHPrivateKey(handle, slotId);
        } else if (type == 3L || type == 3L) {
            key = new LunaECPrivateKey(handle, slotId);
        } else {
            throw new InvalidKeyException("Invalid algorithm " + type);
        }
        return key;
    }

    protected static int unwrapKeyHandle(byte[] encoded, long unwrappedType,
            long unwrappedClass, int slotId) {

        int wrapHandle = -1;
        // The slot's wrapping key from the session manager both encrypts the data and unwraps it
        // on the token.
        int wrapKey = com.rallelin.luna.LunaSessionManager.getInstance().getKeyHandle(slotId);
        // Rounds up to the next multiple of 8 strictly above the input length: 100 bytes gives 104
        // and 96 also gives 104, leaving 1 to 8 extra bytes.
        byte[] token = new byte[(encoded.length + 8) & ~7];

        // The matching s.release() sits in the finally block, so it runs whether the cipher calls
        // succeed or throw.
        com.rallelin.luna.Session s = com.rallelin.luna.SessionPool.acquire(slotId);
        try {
            int sessionHandle = s.getHandle();
            // Encrypt the key with the wrapping key, then unwrap it on the token
            lunaApi.CipherInit(1, sessionHandle, 310L,
                    wrapKey, PAD_TEMPLATE);
            lunaApi.Cipher(1, sessionHandle, encoded, 0, encoded.length, token, 0);
            // The encrypted bytes are unwrapped with the requested type and class, creating the
            // key on the token and returning its handle.
            wrapHandle = lunaApi.UnwrapKey(sessionHandle, wrapKey, 310L, PAD_TEMPLATE, token, unwrappedType, unwrappedClass);
        } catch (com.rallelin.luna.LunaCodedException e) {
            throw new com.rallelin.luna.LunaException("Unable to inject key", e);
        } finally {
            s.release();
        }

        // Make sure we didn't fail.
        if (wrapHandle <= 0) {
            throw new com.rallelin.luna.LunaException("Unable to inject key.");
        }
        return wrapHandle;
    }

    private static boolean isUnsupportedCurve(PrivateKey key) {
        // A null lookup result means the parameters match no registered curve.
        return (ECCurveRegistry.findCurve(((ECPrivateKey)key)
                .getParams()) == null);
    }

    /**
     * Looks up a LunaKey by its label.
     * 
     * @param keyName
     * @return A LunaKey of a suitable instantiable type. Null if no matching
     *         key was found.
     */
    public static LunaKey findKeyByLabel(String keyName) {
        return findKeyByLabelInSlot(keyName, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
    }

    /**
     * Looks up a LunaKey by its label in the indicated slot.
     * 
     * @param keyName
     * @param slotId
     * @return A LunaKey of a suitable instantiable type. Null if no matching
     *         key was found.
     */
    public static LunaKey findKeyByLabelInSlot(String keyName, int slotId) {
        // A failed lookup returns null; otherwise the object's class and type choose the subclass.
        com.rallelin.luna.LunaObject foundKeyHandle = com.rallelin.luna.LunaObject.findByLabel(keyName, slotId);
        return foundKeyHandle == null ? null : createKeyFromHandle(foundKeyHandle);
    }

    /**
     * Looks up a LunaKey by its key bytes.
     * 
     * @param keyBytes
     * @return A LunaKey of a suitable instantiable type. Null if no matching
     *         key was found.
     */
    public static LunaKey openKeyByBytes(byte[] keyBytes) {
        return openKeyByBytesInSlot(keyBytes, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
    }

    /**
     * Looks up a LunaKey by its key bytes in the indicated slot.
     * 
     * @param keyBytes
     * @param slotId
     * @return A LunaKey of a suitable instantiable type. Null if no matching
     *         key was found.
     */
    public static LunaKey openKeyByBytesInSlot(byte[] keyBytes, int slotId) {
        com.rallelin.luna.LunaObject foundKeyHandle = com.rallelin.luna.LunaObject.findById(keyBytes, slotId);
        return foundKeyHandle == null ? null : createKeyFromHandle(foundKeyHandle);
    }

    /**
     * Find a key by its name.
     * 
     * @param keyName  the key name to look up
     */
    public static LunaKey findKeyByName(String keyName) {
        return findKeyByNameInSlot(keyName,
                com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
    }

    /**
     * Find a key by its name and slot id.
     * 
     * @param keyName
     * @param slotId
     */
    public static LunaKey findKeyByNameInSlot(String keyName, int slotId) {
        com.rallelin.luna.LunaObject foundKeyHandle = com.rallelin.luna.LunaObject.findByName(keyName, slotId);
        return foundKeyHandle == null ? null : createKeyFromHandle(foundKeyHandle);
    }

    public static LunaKey openKeyByHandle(int objectHandle) {
        return openKeyByHandleInSlot(objectHandle, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
    }

    public static LunaKey openKeyByHandleInSlot(int objectHandle, int slotId) {
        // Unlike the label, id and name lookups, this builds a handle directly and goes straight
        // to createKeyFromHandle.
        return createKeyFromHandle(com.rallelin.luna.LunaObject.forHandle(objectHandle,
                slotId));
    }

    /**
     * Reads class and type from the token: every secret-class object becomes DesSecretKey whatever
     * its type, while private and public objects map by type to the RSA, DSA, EC or DH classes.
     * Any other combination, such as a public object of type 31, returns null, so callers get null
     * both for not-found and for unhandled types.
     */
    private static LunaKey createKeyFromHandle(com.rallelin.luna.LunaObject h) {
        long[] handleInfo = h.getClassAndType();
        long keyClass = handleInfo[0];
        long type = handleInfo[1];

        if (keyClass == 4L) {
            return new DesSecretKey(h);
        } else if (keyClass == 3L) {
            if (type == 0L) {
                return new LunaRSAPrivateKey(h);
            } else if (type == 1L) {
                return new LunaDSAPrivateKey(h);
            } else if (type == 3L || type == 3L) {
                return new LunaECPrivateKey(h);
            } else if (type == 2L) {
                return new LunaDHPrivateKey(h);
            }
        } else if (keyClass == 2L) {
            if (type == 0L) {
                return new LunaRsaPublicKey(h);
            } else if (type == 1L) {
                return new LunaDSAPublicKey(h);
            } else if (type == 3L || type == 3L) {
                return new LunaECPublicKey(h);
            } else if (type == 2L) {
                return new LunaDHPublicKey(h);
            }
        }

        return null;
    }
}
