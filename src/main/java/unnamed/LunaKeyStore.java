/*
 * Implements a KeyStoreSpi over keys and certificates held on a token, keeping one KeyStoreEntry
 * per alias in memory. engineLoad must run first: it creates the alias map and the deleted list,
 * then parses a header, an entry count, the entries and an end marker. While parsing it reopens
 * each key and certificate from a stored handle or id bytes. The set and delete methods change
 * only the map and park displaced entries in the deleted list. engineStore labels changed entries
 * with their alias, writes the map back, and only afterwards removes parked entries' objects from
 * the token.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.interfaces.PBEKey;

public class LunaKeyStore extends KeyStoreSpi {

    /**
     * Both collections stay null until engineLoad replaces them, so every other method depends on
     * a prior load.
     */
    public LunaKeyStore() {
        entries = null;
        deletedEntries = null;
    }

    /**
     * Aliases come from the entries rather than the map keys. Every put uses the entry's own alias
     * as its key, so the two agree. The returned enumeration walks a copied list.
     */
    public synchronized Enumeration engineAliases() {
        List aliases = new ArrayList();
        for (Iterator entryIter = entries.values().iterator(); entryIter.hasNext();) {
            KeyStoreEntry entry = (KeyStoreEntry) entryIter.next();
            aliases.add(entry.getAlias());
        }

        return Collections.enumeration(aliases);
    }

    public synchronized boolean engineContainsAlias(String name) {
        return entries.containsKey(name);
    }

    /**
     * A key entry reports its key's creation date. A certificate entry reports its first
     * certificate's creation time. An unknown alias gives null.
     */
    public synchronized Date engineGetCreationDate(String name) {
        KeyStoreEntry entry = (KeyStoreEntry) entries.get(name);
        if (entry == null) {
            return null;
        }
        if (entry.isKeyEntry()) {
            return entry.getKey().getCreationDate();
        } else {
            return entry.getCertificates()[0].getCreationTime();
        }
    }

    /**
     * Nothing is destroyed here. The entry waits in deletedEntries until purgeDeleted runs at the
     * end of engineStore. Until then the token objects stay in place, and a reload forgets the
     * delete. An unknown alias is ignored.
     */
    private void moveToDeleted(String name) {
        KeyStoreEntry entry = (KeyStoreEntry) entries.get(name);
        if (entry != null) {
            deletedEntries.add(entry);
            entries.remove(name);
        }
    }

    public synchronized void engineDeleteEntry(String name) {
        moveToDeleted(name);
    }

    /**
     * Both key and certificate entries return the first certificate of their chain. An unknown
     * alias or an empty chain gives null.
     */
    public synchronized Certificate engineGetCertificate(String name) {
        KeyStoreEntry entry = (KeyStoreEntry) entries.get(name);
        if (entry == null) {
            return null;
        }
        LunaX509Certificate[] chain;
        chain = entry.getCertificates();
        if (chain.length < 1) {
            return null;
        } else {
            return chain[0];
        }
    }

    /**
     * Compares DER encodings byte for byte against each entry's first certificate, and the first
     * match in map iteration order wins. A key entry without certificates leaves candidateBytes
     * null, which never equals the target. Certificates that fail to encode are skipped.
     */
    public synchronized String engineGetCertificateAlias(Certificate certificate) {
        byte targetBytes[];
        try {
            targetBytes = certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            return null;
        }

        for (Iterator entryIter = entries.values().iterator(); entryIter.hasNext();) {
            KeyStoreEntry entry = (KeyStoreEntry) entryIter.next();
            byte candidateBytes[] = null;

            LunaX509Certificate cert = null;
            LunaX509Certificate[] certs = entry.getCertificates();
            if (entry.isKeyEntry()) {
                if (certs.length > 0) {
                    cert = certs[0];
                }
            } else {
                cert = certs[0];
            }
            try {
                if (cert != null) {
                    candidateBytes = cert.getEncoded();
                }
                if (Arrays.equals(candidateBytes, targetBytes)) {
                    return entry.getAlias();
                }
            } catch (CertificateEncodingException e) {
            }
        }

        return null;
    }

    /**
     * Only key entries return a chain; certificate entries and unknown aliases give null. The
     * array is cloned, but the certificate objects are shared.
     */
    public synchronized Certificate[] engineGetCertificateChain(String name) {
        Certificate[] chain = null;
        KeyStoreEntry entry = (KeyStoreEntry) entries.get(name);
        if (entry != null) {
            LunaX509Certificate certs[] = entry.getCertificates();
            if (entry.isKeyEntry()) {
                chain = certs.clone();
            }
        }

        return chain;
    }

    /**
     * The password is ignored. A key entry's key is returned directly.
     */
    public synchronized Key engineGetKey(String name, char password[]) {
        KeyStoreEntry entry = (KeyStoreEntry) entries.get(name);
        if (entry != null) {
            if (entry.isKeyEntry()) {
                return entry.getKey();
            }
        }
        return null;
    }

    public synchronized boolean engineIsCertificateEntry(String name) {
        KeyStoreEntry entry = (KeyStoreEntry) entries.get(name);
        return (entry == null ? false : (!entry.isKeyEntry()));
    }

    public synchronized boolean engineIsKeyEntry(String name) {
        KeyStoreEntry entry = (KeyStoreEntry) entries.get(name);
        return (entry == null ? false : entry.isKeyEntry());
    }

    /**
     * An X509Certificate that is not a LunaX509Certificate is wrapped in one, and other
     * Certificate types are rejected. Whatever held the alias is parked before the one-certificate
     * entry is stored, with the certificate's id bytes as its data.
     */
    public synchronized void engineSetCertificateEntry(String name, Certificate certificate)
            throws KeyStoreException {

        if (certificate == null) {
            throw new KeyStoreException("Can't store a null certificate");
        }

        LunaX509Certificate cert;
        if (certificate instanceof LunaX509Certificate) {
            cert = (LunaX509Certificate) certificate;
        } else if (certificate instanceof X509Certificate) {
            try {
                cert = new LunaX509Certificate((X509Certificate) certificate);
            } catch (CertificateEncodingException e) {
                throw new KeyStoreException("Bad certificate encoding", e);
            }
        } else {
            throw new KeyStoreException("Bad certificate class: "
                    + certificate.getClass().getName());
        }

        moveToDeleted(name);
        KeyStoreEntry entry = new KeyStoreEntry(this, name, false,
                null, new LunaX509Certificate[]{
                    cert
                }, cert.getIdBytes(), true);
        entries.put(name, entry);
    }

    public synchronized void engineSetKeyEntry(String name, byte encodedKey[],
            Certificate chain[]) throws KeyStoreException {
        throw new KeyStoreException("Unsupported engineSetKeyEntry method");
    }

    /**
     * Conversion checks PBEKey before SecretKey because a PBEKey is also a SecretKey. Key types
     * other than these and PrivateKey are rejected.
     */
    public synchronized void engineSetKeyEntry(String name, Key key, char password[],
            Certificate chain[]) throws KeyStoreException {

        if (key == null) {
            throw new KeyStoreException("Can't store a null key");
        }

        LunaKey lunaKey = null;
        if (key instanceof LunaKey) {
            lunaKey = (LunaKey) key;
        } else {
            try {
                if (key instanceof PBEKey) {
                    lunaKey = PbeKeyConverter.fromPbeKey((PBEKey) key, null);
                } else if (key instanceof javax.crypto.SecretKey) {
                    lunaKey = DesSecretKey.fromSecretKey((javax.crypto.SecretKey) key);
                } else if (key instanceof PrivateKey) {
                    lunaKey = (LunaKey) LunaKey.importPkcs8Key((PrivateKey) key);
                } else {
                    throw new KeyStoreException("LunaKeyStore- Unsupported key class: "
                            + key.getClass().getName());
                }
            } catch (InvalidKeyException e) {
                throw new KeyStoreException(e);
            }
        }
        LunaX509Certificate[] certsArray = new LunaX509Certificate[0];
        // The entry data comes from the possibly converted key, not from the caller's object.
        byte keyBytes[] = lunaKey.getKeyBytes();
        // Re-storing the same token key (equal handle) under its alias replaces the entry in
        // place. The old entry is removed without parking, so purgeDeleted won't delete the key.
        // Old certificates missing from the new chain are destroyed immediately. Any other
        // replacement parks the old entry until the next store.
        if (key instanceof LunaKey) {
            KeyStoreEntry existingEntry = (KeyStoreEntry) entries.get(name);
            if ((existingEntry != null) && (existingEntry.getKey() != null)
                    && (existingEntry.getKey().getHandle() == ((LunaKey) key).getHandle())) {
                entries.remove(name);

                if (chain != null) {
                    // If this is different, destroy the cert
                    LunaX509Certificate[] oldCerts = existingEntry.getCertificates();
                    // Example: old certificates {A, B} with a new chain {B, C} destroy only A.
                    for (LunaX509Certificate cert : oldCerts) {
                        boolean differentCert = true;
                        for (Certificate chainCert : chain) {
                            if (cert.equals(chainCert)) {
                                differentCert = false;
                            }
                        }
                        if (differentCert) {
                            cert.destroy();
                        }
                    }
                } else {
                    // The chain has been passed as null - 
                    // Destroy all associated certs.
                    LunaX509Certificate[] oldCerts = existingEntry.getCertificates();
                    for (LunaX509Certificate cert : oldCerts) {
                        cert.destroy();
                    }
                }
            } else {
                moveToDeleted(name);
            }
        } else {
            moveToDeleted(name);
        }
        // Only key class 3 keeps a certificate chain, converted to LunaX509Certificate. Class 4, and
        // class 3 given a null chain, get an empty chain, and any other class is rejected.
        if (lunaKey.getKeyClass() == 3L) {
            if (chain != null) {
                certsArray = new LunaX509Certificate[chain.length];
                for (int i = 0; i < chain.length; i++) {
                    // Conversion is by position, so the caller's chain order is kept. One element
                    // of an unsupported class aborts the whole call.
                    if (chain[i] instanceof LunaX509Certificate) {
                        certsArray[i] = ((LunaX509Certificate) chain[i]);
                    } else if (chain[i] instanceof X509Certificate) {
                        try {
                            certsArray[i] = new LunaX509Certificate((X509Certificate) chain[i]);
                        } catch (CertificateEncodingException e) {
                            throw new KeyStoreException("LunaKeyStore- bad certificate encoding");
                        }
                    } else {
                        throw new KeyStoreException("LunaKeyStore- bad certificate class: "
                                + chain[i].getClass().getName());
                    }
                }
            }
        } else {
            if (lunaKey.getKeyClass() != 4L) {
                throw new KeyStoreException("LunaKeyStore- Unsupported key entry class");
            }
        }

        // The last argument is true here, as in engineSetCertificateEntry, while entries built in
        // readEntry pass false.
        KeyStoreEntry entry = new KeyStoreEntry(this, name, true, lunaKey, certsArray,
                keyBytes, true);
        entries.put(name, entry);
    }

    public synchronized int engineSize() {
        return entries.size();
    }

    /**
     * Each load drops the current map and any deletions not yet purged. A null stream gives an
     * empty store. The header with a space in "Key Store" marks files whose certificates are
     * stored by handle only. The other header marks files that also carry certificate id bytes.
     */
    public synchronized void engineLoad(InputStream keyStoreStream, char[] password)
            throws IOException {
        entries = new HashMap();
        deletedEntries = new ArrayList();
        if (keyStoreStream != null) {
            DataInputStream dataIn = new DataInputStream(keyStoreStream);
            boolean hasHandles = false;
            String header = dataIn.readUTF();
            if (header.equals("LunaMP Key Store data file")) {
                hasHandles = true;
            } else if (!header.equals("LunaMP KeyStore data file")) {
                throw new IOException("Corrupt LunaMP key store file");
            }
            // A negative size reads no entries. Records that fail to reopen are dropped, so
            // engineSize can end up below size.
            int size = dataIn.readInt();
            for (int i = 0; i < size; i++) {
                readEntry(dataIn, hasHandles);
            }

            String endMarker = dataIn.readUTF();
            if (!endMarker.equals("<end>")) {
                throw new IOException("Corrupt LunaMP key store file");
            }
        }
    }

    /**
     * Reads one record in this order: key flag, alias, an ignored key handle and the certificate
     * count. Next, for each certificate, a handle plus length-prefixed id bytes when the file has
     * no handles. Last come the length-prefixed entry data, kept as keyBytes.
     */
    private void readEntry(DataInputStream dataIn, boolean hasHandles) throws IOException {
        boolean keyEntry = dataIn.readBoolean();
        String alias = dataIn.readUTF();
        // key handle, not used
        dataIn.readInt();
        int numCerts = dataIn.readInt();
        if (numCerts < 0) {
            throw new IOException("Corrupt LunaMP key store file");
        }
        List<Integer> handleList = new ArrayList<Integer>();
        int certLen;
        List certsEncoded = new ArrayList();
        for (int i = 0; i < numCerts; i++) {
            handleList.add(dataIn.readInt());
            if (!hasHandles) {
                certLen = dataIn.readInt();
                byte certBytes[] = readBytes(dataIn, certLen);
                certsEncoded.add(certBytes);
            }
        }
        int certHandles[] = new int[numCerts];
        for (int i = 0; i < numCerts; i++) {
            certHandles[i] = handleList.get(i);
        }
        int len = dataIn.readInt();
        byte keyBytes[] = readBytes(dataIn, len);

        // A record is kept only when nonNullCertBytes ends equal to keyBytes. Key entries set it
        // to keyBytes outright. Certificate entries with exactly one certificate use that
        // certificate's id bytes. Any other record leaves it null and is dropped.
        LunaKey lunaKey = null;
        LunaX509Certificate[] chain = null;
        byte[] nonNullCertBytes = null;
        LunaX509Certificate cert;
        if (keyEntry) {
            lunaKey = LunaKey.openKeyByBytes(keyBytes);
            chain = new LunaX509Certificate[numCerts];
            // A certificate that fails to open is left out of the chain instead of dropping the
            // entry.
            for (int i = 0; i < numCerts; i++) {
                try {
                    if (hasHandles) {
                        cert = new LunaX509Certificate(com.rallelin.luna.LunaObject.forHandle(certHandles[i]));
                    } else {
                        cert = new LunaX509Certificate(com.rallelin.luna.LunaObject.findById((byte[]) certsEncoded.get(i)));
                    }
                    chain[i] = cert;
                } catch (Exception e) {
                    chain[i] = null;
                }
            }
            // Nulls are removed to keep the chain dense. Example: three certificates where the
            // second fails to open leave a two-element chain of the first and third.
            List openedCerts = new ArrayList(Arrays.asList(chain));
            openedCerts.removeAll(Collections.singleton(null));
            chain = (LunaX509Certificate[]) openedCerts.toArray(new LunaX509Certificate[openedCerts.size()]);
            nonNullCertBytes = keyBytes;
        } else if (numCerts == 1) {
            chain = new LunaX509Certificate[1];
            try {
                if (hasHandles) {
                    chain[0] = new LunaX509Certificate(com.rallelin.luna.LunaObject.forHandle(certHandles[0]));
                } else {
                    chain[0] = new LunaX509Certificate(com.rallelin.luna.LunaObject.findById((byte[]) certsEncoded.get(0)));
                }
            } catch (com.rallelin.luna.LunaException e) {
                chain[0] = null;
            }
            if (chain[0] != null) {
                nonNullCertBytes = chain[0].getIdBytes();
            }
        }
        try {
            // A LunaCodedException while building the entry drops the record silently.
            if (Arrays.equals(keyBytes, nonNullCertBytes)) {
                KeyStoreEntry entry = new KeyStoreEntry(this, alias, keyEntry, lunaKey, chain,
                        keyBytes, false);
                entries.put(alias, entry);
            }
        } catch (com.rallelin.luna.LunaCodedException e) {
        }
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, looping over short reads. Example: len
     * 20000 needs at least reads of 8192, 8192 and 3616. A negative len, or end of stream before
     * len bytes, throws IOException, and len 0 returns an empty array. Buffers grow with the data
     * actually read, so an oversized declared len fails at end of stream without allocating it
     * first.
     */
    private static byte[] readBytes(DataInputStream dataIn, int len) throws IOException {
        if (len < 0) {
            throw new IOException("Corrupt LunaMP key store file");
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
        byte chunk[] = new byte[Math.min(len, 8192)];
        int remaining = len;
        while (remaining > 0) {
            int n = dataIn.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new IOException("Corrupt LunaMP key store file");
            }
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }

    /**
     * Always writes the header whose layout includes certificate id bytes, so a reload opens
     * certificates by id. Parked entries are purged only after every entry and the end marker are
     * written.
     */
    public synchronized void engineStore(OutputStream keyStoreStream, char[] password)
            throws IOException {
        DataOutputStream dataOut = new DataOutputStream(keyStoreStream);
        dataOut.writeUTF("LunaMP KeyStore data file");
        dataOut.writeInt(engineSize());
        for (Iterator entryIter = entries.values().iterator(); entryIter.hasNext();) {
            KeyStoreEntry entry = (KeyStoreEntry) entryIter.next();
            LunaKey lunaKey = entry.getKey();
            LunaX509Certificate[] chain = entry.getCertificates();
            byte certBytes[] = null;
            // For changed entries the key and every certificate are labelled with the alias first.
            // The bytes passed to update are the key's for a key entry, else the certificate's.
            if (entry.isModified()) {
                if (entry.isKeyEntry()) {
                    if (lunaKey == null) {
                        throw new com.rallelin.luna.LunaException("Can't store key entry with a null key");
                    }
                    lunaKey.setLabel(entry.getAlias());
                    certBytes = lunaKey.getKeyBytes();
                }
                for (int i = 0; i < chain.length; i++) {
                    chain[i].setLabel(entry.getAlias());
                    if (!entry.isKeyEntry()) {
                        certBytes = chain[i].getIdBytes();
                    }
                }
                // For a certificate entry with several certificates, the last one's id bytes are
                // the ones passed.
                entry.update(lunaKey, chain, certBytes);
            }

            dataOut.writeBoolean(entry.isKeyEntry());
            dataOut.writeUTF(entry.getAlias());
            if (entry.isKeyEntry()) {
                // A key that failed to open at load writes 0, as certificate entries do.
                dataOut.writeInt(lunaKey == null ? 0 : lunaKey.getHandle());
                if (chain != null) {
                    dataOut.writeInt(chain.length);
                    for (LunaX509Certificate cert : chain) {
                        dataOut.writeInt(cert.getHandle());
                        byte[] certIdBytes = cert.getIdBytes();
                        dataOut.writeInt(certIdBytes.length);
                        dataOut.write(certIdBytes, 0, certIdBytes.length);
                    }
                } else {
                    dataOut.writeInt(0);
                }
            } else {
                // Certificate entries write key handle 0 and a count of exactly 1, the only count
                // readEntry accepts for them.
                dataOut.writeInt(0);
                dataOut.writeInt(1);
                dataOut.writeInt(chain[0].getHandle());
                byte[] certIdBytes = chain[0].getIdBytes();
                dataOut.writeInt(certIdBytes.length);
                dataOut.write(certIdBytes, 0, certIdBytes.length);
            }
            // readEntry reads this back as keyBytes. For a certificate entry, the record reloads
            // only if these bytes equal the certificate's id bytes.
            byte[] entryData = entry.getEncodedData();
            dataOut.writeInt(entryData.length);
            dataOut.write(entryData, 0, entryData.length);
        }
        dataOut.writeUTF("<end>");

        purgeDeleted();
    }

    private void purgeDeleted() {
        // Only deleted entries that report unmodified have their key deleted and their
        // certificates destroyed. The list is cleared either way.
        for (KeyStoreEntry entry : (ArrayList<KeyStoreEntry>) deletedEntries) {
            if (!entry.isModified()) {
                LunaKey lunaKey = entry.getKey();
                if (lunaKey != null) {
                    lunaKey.deleteFromToken();
                }
                LunaX509Certificate[] chain = entry.getCertificates();
                for (LunaX509Certificate cert : chain) {
                    cert.destroy();
                }
            }
        }
        // Modified entries that were skipped are forgotten here as well, not retried at the next
        // store.
        deletedEntries.clear();
    }
    private HashMap entries;
    private ArrayList deletedEntries;
    private final String storeHeaderV1 = "LunaMP Key Store data file";
    private final String storeHeaderV2 = "LunaMP KeyStore data file";
    private final String endMarker = "<end>";
}
