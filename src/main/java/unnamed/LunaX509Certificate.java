/*
 * Wraps an X.509 certificate held as a token object so it can be passed wherever a standard
 * X509Certificate is expected. Each instance pairs a token object handle with parsed certificate
 * data. The X.509 getters read only the parsed data, while label, creation time, persistence, id
 * and destroy calls go to the token object. Certificates come in three ways: encoded bytes are
 * parsed and stored on a slot; a self-signed certificate is built and signed with the token's
 * signature provider and then stored; or an existing object is looked up by label or handle
 * through a shared soft-reference cache. Each instance remembers its last verification outcome,
 * keyed on the key and provider used.
 */
package unnamed;

import com.rallelin.luna.LunaAPI;

import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public class LunaX509Certificate extends X509Certificate implements LunaCertificate {

   static final long SERIAL_VERSION_UID = 0;
   /**
    * Token object backing this certificate; null only for instances from the no-argument
    * constructor, which therefore cannot serve the token-backed methods.
    */
   private final com.rallelin.luna.LunaObject handle;
   /**
    * Parsed certificate that every X.509 getter, the encoding and verification read from.
    */
   private final SignedCertificateData certData;
   /**
    * These three fields hold the outcome of the last full verification and are written together
    * inside the synchronized verify.
    */
   private PublicKey verifiedKey;
   private boolean verified;
   private String verifiedProvider;
   /** Cache of certificate instances created for token objects, keyed by the object's id bytes. */
   private static final Map cache = new HashMap();

   /**
    * Null constructor, without token object or certificate data.
    */
   public LunaX509Certificate() {
      super();

      // Both finals must be assigned here; null means this instance has neither a token object nor
      // certificate data.
      handle = null;
      certData = null;
   }

   public LunaX509Certificate(X509Certificate jdkCert) throws CertificateEncodingException {

      // Re-encodes the JDK certificate and stores it on the default slot reported by the session
      // manager.
      this(jdkCert.getEncoded(), com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
   }

   public LunaX509Certificate(X509Certificate jdkCert, int slotId) throws CertificateEncodingException {

      this(jdkCert.getEncoded(), slotId);
   }

   public LunaX509Certificate(byte[] encodedJdkCert) {

      this(encodedJdkCert, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
   }

   public LunaX509Certificate(byte[] encodedJdkCert, int slotId) {

      // Parsing comes first because the subject, issuer and serial passed to the store call are
      // derived from the parsed data, alongside the full encoding.
      certData = new SignedCertificateData(encodedJdkCert);

      byte[] subject = certData.getTbsCertificate().getSubject().getEncoded();
      byte[] issuer = certData.getTbsCertificate().getIssuer().getEncoded();
      // The serial is wrapped as an ASN.1 INTEGER so the token receives its DER integer encoding
      // rather than raw BigInteger bytes.
      final AsnInteger intSerial = new AsnInteger(certData.getTbsCertificate().getSerialNumber());
      final byte[] serial = intSerial.getEncoded();
      LunaAPI api = com.rallelin.luna.LunaSessionManager.getInstance().getApi();
      // A pooled session for the slot is held only for the store call; the finally returns it to
      // the pool whether the store succeeds or throws.
      com.rallelin.luna.Session session = com.rallelin.luna.SessionPool.acquire(slotId);
      try {
         final int ltHandle = api.StoreCertificate(session.getHandle(), subject,
               issuer, serial, certData.encode());
         // The handle returned by the store call becomes this instance's token object.
         handle = com.rallelin.luna.LunaObject.forHandle(ltHandle);
      } finally {
         session.release();
      }
   }

   /**
    * Internal constructor wrapping an existing certificate token object.
    * @param certificateLunaObject the token object
    */
   protected LunaX509Certificate(com.rallelin.luna.LunaObject certificateLunaObject) {

      super();

      // Handles below 1 are rejected, so 0 and -1 never reach the attribute read below.
      if (certificateLunaObject == null || certificateLunaObject.getHandle() < 1) {
         throw new com.rallelin.luna.LunaException("Invalid token object");
      }

      handle = certificateLunaObject;

      // The certificate encoding is read back from the token object's byte attribute and parsed,
      // so the data reflects what the token actually holds.
      byte[] encodedCert = handle.getBytesAttribute(17L);
      certData = new SignedCertificateData(encodedCert);
   }

   /**
    * Pairs an already stored object with certificate data already in memory, skipping the token
    * read; no handle check is made here.
    */
   protected LunaX509Certificate(com.rallelin.luna.LunaObject certificateLunaObject, SignedCertificateData signedCertificateData) {
      super();

      handle = certificateLunaObject;
      certData = signedCertificateData;
   }

   /*
    * static public method to create a self-signed certificate store on the slot.
    */
   /**
    * Generates a self-signed certificate. Note that sigName must be
    * an hash algorithm followed by a WITH (ie SHA1withRSA).
    *
    * @param sigName Signature algorithm
    * @param kp Keypair
    * @param dname Subject name
    * @param serialNumber Serial number
    * @param from notBefore field
    * @param to notAfter field
    * @param saltLen salt length
    * @return The new certificate
    */
   public static LunaX509Certificate createSelfSigned(String sigName, KeyPair kp, String dname, BigInteger serialNumber,
                                                      Date from, Date to, int saltLen) throws InvalidKeyException, CertificateEncodingException {

      // Uses the default slot from the session manager.
      return createSelfSignedOnToken(sigName, kp, dname, serialNumber, from, to, saltLen, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
   }

   /**
    * @see #createSelfSigned(String, KeyPair, String, BigInteger, Date, Date, int)
    */
   public static LunaX509Certificate createSelfSignedOnToken(String sigName, KeyPair kp, String dname, BigInteger serialNumber,
                                                             Date from, Date to, int saltLen, int slot) throws InvalidKeyException, CertificateEncodingException {

      Signature sig = null;

      PublicKey jdkPubKey = kp.getPublic();
      PrivateKey jdkPrvKey = kp.getPrivate();

      SignatureAlgorithmId sigAlgId = null;
      // encode the algorithm identifier for the signature scheme
      try {
         // The public key type decides both the AlgorithmIdentifier that goes into the certificate
         // and which Signature instance is requested from the token provider.
         if (jdkPubKey instanceof RSAPublicKey) {
            try {
               // A null name defaults to SHA1withRSA for RSA keys; DSA keys also accept null, but
               // EC keys do not.
               if (sigName == null) {
                  sigName = "SHA1withRSA";
               }

               AsnObject rsaSigParam = null;
               // The PKCS#1 v1.5 names carry a NULL parameter and the MGF1 names carry PSS
               // parameters built from the hash and saltLen; any other name, including
               // SHA1withRSAandMGF1, is rejected here.
               if ("SHA1withRSA".equals(sigName)
                     || "SHA224withRSA".equals(sigName)
                     || "SHA256withRSA".equals(sigName)
                     || "SHA384withRSA".equals(sigName)
                     || "SHA512withRSA".equals(sigName)) {
                  rsaSigParam = new AsnNull();
               } else if (sigName.equals("SHA224withRSAandMGF1")) {
                  rsaSigParam = new RsaPssParameters("SHA224", saltLen);
               } else if (sigName.equals("SHA256withRSAandMGF1")) {
                  rsaSigParam = new RsaPssParameters("SHA256", saltLen);
               } else if (sigName.equals("SHA384withRSAandMGF1")) {
                  rsaSigParam = new RsaPssParameters("SHA384", saltLen);
               } else if (sigName.equals("SHA512withRSAandMGF1")) {
                  rsaSigParam = new RsaPssParameters("SHA512", saltLen);
               } else {
                  throw new SignatureException("Invalid algorithm for self sign RSA "
                        + "(" + sigName + ")");
               }

               sigAlgId = SignatureAlgorithmId.create(sigName, rsaSigParam);
               sig = Signature.getInstance(sigName, "LunaProvider");
               // Only the MGF1 names get PSS parameters, and the same saltLen goes into both the
               // encoded identifier and the Signature, so the signature matches what the
               // certificate declares.
               if (!(rsaSigParam instanceof AsnNull)) {
                  sig.setParameter(new PSSParameterSpec(saltLen));
               }
            } catch (InvalidAlgorithmParameterException ex) {
               // This SignatureException is caught by the outer handler and rethrown as
               // CertificateEncodingException.
               throw new SignatureException("Invalid algorithm parameter for algorithm " + sigName);
            }
         } else if (jdkPubKey instanceof DSAPublicKey) {
            // DSA keys are signed only with SHA1withDSA, whether or not it was named.
            if (sigName == null || sigName.equals("SHA1withDSA")) {
               sigAlgId = SignatureAlgorithmId.create("SHA1withDSA", new AsnNull());
               sig = Signature.getInstance("SHA1withDSA", "LunaProvider");
            } else {
               throw new SignatureException("Discrepancy between algorithm and keypair type.");
            }
         } else if (jdkPubKey instanceof ECPublicKey) {
            // EC keys need an explicit SHA-family ECDSA name; null falls through to the exception.
            if ("SHA1withECDSA".equals(sigName)
                  || "SHA224withECDSA".equals(sigName)
                  || "SHA256withECDSA".equals(sigName)
                  || "SHA384withECDSA".equals(sigName)
                  || "SHA512withECDSA".equals(sigName)) {
               sigAlgId = SignatureAlgorithmId.create(sigName, new AsnNull());
               sig = Signature.getInstance(sigName, "LunaProvider");
            } else {
               throw new SignatureException("Invalid algorithm for self sign ECDSA "
                     + "(" + sigName + ")");
            }

         } else {
            // Key types other than RSA, DSA and EC are rejected before anything is signed.
            throw new SignatureException("Invalid algorithm for self sign "
                  + "(" + sigName + ")");
         }

         // Now sign it, generating hash, encrypting hash, encoding, etc.
         final TbsCertificate toSign = new TbsCertificate(kp.getPublic(), sigAlgId, dname, dname, serialNumber, from, to);
         // The to-be-signed structure uses dname as both subject and issuer; its DER bytes are
         // what the private key signs.
         final byte[] tbsCert = toSign.encode();
         // initialize signature object with key
         sig.initSign(jdkPrvKey);
         sig.update(tbsCert);
         byte[] signature = sig.sign();
         // The signature becomes a BIT STRING whose bit count is bytes times 8, e.g. a 256-byte
         // signature gives 2048 bits with no unused bits.
         BitString encSig = new BitString(signature, signature.length * 8);
         // Combines the TBS part, the algorithm identifier and the signature into the full
         // certificate structure.
         final SignedCertificateData temp = new SignedCertificateData(toSign, sigAlgId, encSig);

         // now, store it on the HSM:
         final LunaAPI api = com.rallelin.luna.LunaSessionManager.getInstance().getApi();
         // Subject bytes are re-encoded from dname, and the issuer reuses the same array because
         // the certificate is self-signed.
         byte[] subjectBytes = (new DistinguishedName(dname)).getEncoded();
         byte[] issuerBytes = subjectBytes;
         final AsnInteger sn = new AsnInteger(serialNumber);
         final byte[] snInt = sn.getEncoded();
         int ltHandle = -1;
         com.rallelin.luna.Session session = com.rallelin.luna.SessionPool.acquire(slot);
         try {
            ltHandle = api.StoreCertificate(session.getHandle(), subjectBytes, issuerBytes, snInt, temp.encode());
         } finally {
            session.release();
         }

         // A non-positive handle from the store call is treated as failure, so 0 or -1 never
         // becomes a certificate object.
         if (ltHandle <= 0) {
            throw new com.rallelin.luna.LunaException("Unable to save certificate on the HSM");
         }

         // This instance is built directly rather than through wrapHandle, so it is not in the
         // cache and a later findByLabel or fromHandle for the same object returns a separate
         // instance.
         return new LunaX509Certificate(com.rallelin.luna.LunaObject.forHandle(ltHandle), temp);
      } catch (NoSuchAlgorithmException ex) {
         // Exception mapping: a missing algorithm becomes InvalidKeyException, a missing provider
         // a runtime token exception, and signing problems CertificateEncodingException.
         throw new InvalidKeyException("Couldn't sign with key " + jdkPrvKey.getClass().getName());
      } catch (NoSuchProviderException ex) {
         throw new com.rallelin.luna.LunaException("Couldn't find LunaProvider");
      } catch (SignatureException ex) {
         throw new CertificateEncodingException("Problems with signature: " + ex);
      }
   }

   /**
    * Generates a self-signed certificate using the following signature algorithms:
    * - DSA keypair => SHA1withDSA
    * - RSA keypair => SHA1withRSA
    * - ECC keypair => SHA1withECDSA
    *
    * @param kp Keypair
    * @param dname Subject name
    * @param serialNumber Serial number
    * @param from notBefore field
    * @param to notAfter field
    * @return The new certificate
    */
   public static LunaX509Certificate createSelfSigned(KeyPair kp, String dname, BigInteger serialNumber,
                                                      Date from, Date to) throws InvalidKeyException, CertificateEncodingException {

      // Uses the default slot from the session manager.
      return createSelfSigned(kp, dname, serialNumber, from, to, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
   }

   public static LunaX509Certificate createSelfSigned(KeyPair kp, String dname, BigInteger serialNumber,
                                                      Date from, Date to, int slotId) throws InvalidKeyException, CertificateEncodingException {

      // Picks a SHA-1 algorithm by key type; the salt length passed below is 0 and unused because
      // none of these names select PSS.
      String sigName = null;
      PublicKey pub = kp.getPublic();
      if (pub instanceof RSAPublicKey) {
         sigName = "SHA1withRSA";
      } else if (pub instanceof DSAPublicKey) {
         sigName = "SHA1withDSA";
      } else if (pub instanceof ECPublicKey) {
         sigName = "SHA1withECDSA";
      } else {
         throw new InvalidKeyException("Invalid key pair algorithm: " + pub.getAlgorithm());
      }

      return createSelfSignedOnToken(sigName, kp, dname, serialNumber, from, to, 0, slotId);
   }

   /**
    * Returns a LunaX509Certificate object corresponding to the specified label.
    *
    * @param label
    * @return a LunaX509Certificate object corresponding to the specified label, or null.
    */
   public static LunaX509Certificate findByLabel(String label) {
      // Looks on the default slot; null is returned when nothing matches.
      return findByLabel(label, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
   }

   /**
    * @see #findByLabel(String)
    */
   public static LunaX509Certificate findByLabel(String label, int slotNumber) {
      LunaX509Certificate ret = null;
      // A missing label gives null, and so does an object that is not a certificate; neither case
      // throws.
      final com.rallelin.luna.LunaObject lunaObject = com.rallelin.luna.LunaObject.findByLabel(label, slotNumber);
      if (lunaObject != null) {
         long[] objClass = lunaObject.getClassAndType();

         // object class 1 is a certificate
         if (objClass[0] == 1L) {
            ret = wrapHandle(lunaObject);
         }
      }
      return ret;
   }

   /**
    * Wrapper for a LunaObject representing a certificate token object.
    * 
    * @param objectHandle Object handle to use
    * @return LunaX509Certificate representing an object a particular handle
    */
   public static LunaX509Certificate fromHandle(int objectHandle) {
      return fromHandle(objectHandle, com.rallelin.luna.LunaSessionManager.getInstance().getDefaultSlotId());
   }

   /**
    * @see #fromHandle(int)
    */
   public static LunaX509Certificate fromHandle(int objectHandle, int slotNumber) {

      // Unlike findByLabel, a handle that is not a certificate throws instead of returning null.
      final com.rallelin.luna.LunaObject lunaObject = com.rallelin.luna.LunaObject.forHandle(objectHandle, slotNumber);
      final long[] objClass = lunaObject.getClassAndType();
      // object class 1 is a certificate
      if (objClass[0] != 1L) {
         throw new com.rallelin.luna.LunaException("Object handle " + objectHandle + " is not a certificate");
      }

      return wrapHandle(lunaObject);
   }

   /**
    * Returns one shared instance per token object id, so verification state is shared between
    * callers. Entries are soft references, and a cleared one is rebuilt from the token. Lookups are
    * synchronized; keys of collected entries stay in the map.
    */
   private static synchronized LunaX509Certificate wrapHandle(com.rallelin.luna.LunaObject lunaObject) {
      LunaX509Certificate ret = null;

      byte[] objBytes = lunaObject.getId();
      // A raw byte[] would compare by identity as a HashMap key, so the id goes through
      // ByteArrayKey before lookup.
      ByteArrayKey key = new ByteArrayKey(objBytes);

      // An entry can exist while its referent has been collected; ref.get() then yields null and
      // the certificate is rebuilt below.
      SoftReference ref = (SoftReference) cache.get(key);
      if (ref != null) {
         ret = (LunaX509Certificate) ref.get();
      }

      if (ret == null) {
         ret = new LunaX509Certificate(lunaObject);
         // A rebuilt instance replaces the cleared reference under the same key.
         cache.put(key, new SoftReference(ret));
      }

      return ret;
   }

   // methods required by java.security.cert.X509Certificate
   /**
    * @see java.security.cert.X509Certificate#getEncoded
    */
   public byte[] getEncoded() throws CertificateEncodingException {

      // The bytes come from re-encoding the parsed data on each call.
      return certData.encode();
   }

   public String toString() {

      StringBuffer buf = new StringBuffer();
      buf.append("LunaCertificateX509: ");
      buf.append("handle ").append(handle.getHandle()).append(", ");
      buf.append("DN='").append(certData.getTbsCertificate().getSubject()).append("'");

      return buf.toString();
   }

   /**
    * @see java.security.cert.Certificate#verify
    * @throws NoSuchAlgorithmException Throws this if the SignatureAlgorithm in the certificate isn't
    * supported by the java.security.Signature class.
    */
   public void verify(PublicKey jdkKey)
         throws InvalidKeyException, NoSuchAlgorithmException,
         NoSuchProviderException, SignatureException {
      // A null provider selects the token provider in the two-argument verify.
      verify(jdkKey, (String) null);
   }

   /**
    * @see java.security.cert.Certificate#verify
    */
   public synchronized void verify(PublicKey key, String sigProvider)
         throws InvalidKeyException, NoSuchAlgorithmException,
         NoSuchProviderException, SignatureException {

      // extract certificate-signing algorithm and parameters
      String algorithm = certData.getSignatureAlgorithm().getName();
      Signature sig = null;

      // Defaulting here also makes the cache check below compare against the same provider name
      // that a null request used before.
      if (sigProvider == null) {
         sigProvider = "LunaProvider";
      }

      // already verified?
      if (verifiedKey != null
            && verifiedKey.equals(key)
            && sigProvider.equalsIgnoreCase(verifiedProvider)) {
         // Reached only when the key equals and the provider matches case-insensitively the
         // previous run: a success returns at once and a failure throws again without recomputing,
         // e.g. a failed verify(k, "x") makes verify(k, "X") throw immediately.
         if (verified) {
            return;
         } else {
            throw new SignatureException("Verification failed");
         }
      }

      // initialize signature, with the PSS parameters for RSAandMGF1
      if (certData.getSignatureAlgorithm() instanceof PssSignatureAlgorithm) {
         // PSS identifiers carry their hash as an OID, which is mapped to the matching RSAandMGF1
         // name; an unknown hash OID throws.
         PssSignatureAlgorithm pssParams = (PssSignatureAlgorithm) certData.getSignatureAlgorithm();
         AsnObjectIdentifier hashAlg = pssParams.getHashAlgorithm();
         if (hashAlg == null) {
            throw new SignatureException("No hash algorithm found for RSAandMGF1 algorithm");
         }
         String pssSigAlg;
         // OIDs are compared by the contents of their arc arrays.
         if (Arrays.equals(hashAlg.getArcs(), AsnObjectIdentifier.SHA1_ARCS)) {
            pssSigAlg = "SHA1withRSAandMGF1";
         } else if (Arrays.equals(hashAlg.getArcs(), AsnObjectIdentifier.SHA224_ARCS)) {
            pssSigAlg = "SHA224withRSAandMGF1";
         } else if (Arrays.equals(hashAlg.getArcs(), AsnObjectIdentifier.SHA256_ARCS)) {
            pssSigAlg = "SHA256withRSAandMGF1";
         } else if (Arrays.equals(hashAlg.getArcs(), AsnObjectIdentifier.SHA384_ARCS)) {
            pssSigAlg = "SHA384withRSAandMGF1";
         } else if (Arrays.equals(hashAlg.getArcs(), AsnObjectIdentifier.SHA512_ARCS)) {
            pssSigAlg = "SHA512withRSAandMGF1";
         } else {
            throw new SignatureException("Invalid hash algorithm for an RSAandMGF1 algorithm identifier");
         }

         sig = Signature.getInstance(pssSigAlg, sigProvider);
         // The salt length stored in the certificate's PSS parameters is applied to the Signature
         // before verification.
         AsnInteger saltLen = pssParams.getSaltLength();
         try {
            sig.setParameter(new PSSParameterSpec(saltLen.intValue()));
         } catch (InvalidAlgorithmParameterException ex) {
            throw new SignatureException("Invalid Algorithm Parameter Exception");
         }
      } else {
         // Non-PSS algorithms are requested by the identifier's name as is.
         sig = Signature.getInstance(algorithm, sigProvider);
      }

      // The signature is checked over the TBS bytes re-encoded from the parsed data, against the
      // stored signature bytes.
      sig.initVerify(key);
      sig.update(certData.getTbsCertificate().encode());
      // The outcome, key and provider are stored before the failure check, so a failed
      // verification is cached as well as a successful one.
      verified = sig.verify(certData.getSignatureBytes());
      verifiedKey = key; // cache the verified certificate to avoid
      verifiedProvider = sigProvider; //re-verification
      if (!verified) {
         throw new SignatureException("Verification failed");
      }
   }

   /**
    * @see java.security.cert.Certificate#getPublicKey
    */
   public PublicKey getPublicKey() {

      return certData.getTbsCertificate().getSubjectPublicKey();
   }

   /**
    * @see java.security.cert.X509Certificate#checkValidity
    */
   public void checkValidity()
         throws CertificateExpiredException, CertificateNotYetValidException {
      // Checks against the current time.
      checkValidity(new Date());
   }

   /**
    * @see java.security.cert.X509Certificate#checkValidity(java.util.Date)
    */
   public void checkValidity(Date now)
         throws CertificateExpiredException, CertificateNotYetValidException {
      Date notBefore = certData.getTbsCertificate().getNotBefore();
      Date notAfter = certData.getTbsCertificate().getNotAfter();
      // Only a strictly later notBefore or a strictly earlier notAfter throws, so a time equal to
      // either bound passes.
      if (notBefore.after(now)) {
         throw new CertificateNotYetValidException(
               "Certificate becomes valid at " + notBefore.toString());
      }
      if (notAfter.before(now)) {
         throw new CertificateExpiredException(
               "Certificate expired on " + notAfter.toString());
      }
   }

   /**
    * @see java.security.cert.X509Certificate#getBasicConstraints
    */
   public int getBasicConstraints() {

      return certData.getTbsCertificate().getBasicConstraints();
   }

   /**
    * @see java.security.cert.X509Certificate#getIssuerDN
    * @deprecated
    */
   public Principal getIssuerDN() {

      // The deprecated DN getter returns the same X500Principal as the newer method.
      return getIssuerX500Principal();
   }

   /**
    * @see java.security.cert.X509Certificate#getIssuerX500Principal
    */
   public X500Principal getIssuerX500Principal() {

      return certData.getTbsCertificate().getIssuer();
   }

   /**
    * @see java.security.cert.X509Certificate#getIssuerUniqueID
    */
   public boolean[] getIssuerUniqueID() {

      return certData.getTbsCertificate().getIssuerUniqueId().toBooleanArray();
   }

   /**
    * @see java.security.cert.X509Certificate#getKeyUsage
    */
   public boolean[] getKeyUsage() {

      return certData.getTbsCertificate().getKeyUsage();
   }

   public List getExtendedKeyUsage() {
      return certData.getTbsCertificate().getExtendedKeyUsage();
   }

   /**
    * @see java.security.cert.X509Certificate#getNotAfter
    */
   public Date getNotAfter() {

      return certData.getTbsCertificate().getNotAfter();
   }

   /**
    * @see java.security.cert.X509Certificate#getNotBefore
    */
   public Date getNotBefore() {

      return certData.getTbsCertificate().getNotBefore();
   }

   /**
    * @see java.security.cert.X509Certificate#getSerialNumber
    */
   public BigInteger getSerialNumber() {

      return certData.getTbsCertificate().getSerialNumber();
   }

   /**
    * @see java.security.cert.X509Certificate#getSigAlgName
    */
   public String getSigAlgName() {

      // The name comes from the identifier inside the TBS part, while getSigAlgOID reads the outer
      // identifier; X.509 requires the two to match.
      return certData.getTbsCertificate().getSignatureAlgorithm().getName();
   }

   /**
    * @see java.security.cert.X509Certificate#getSigAlgOID
    */
   public String getSigAlgOID() {

      return certData.getSignatureAlgorithm().getOid().toDottedString();
   }

   /**
    * @see java.security.cert.X509Certificate#getSigAlgParams
    */
   public byte[] getSigAlgParams() {

      // Parameters are encoded from the TBS part's signature identifier.
      return certData.getTbsCertificate().getSignatureAlgorithm().getParameters().getEncoded();
   }

   /**
    * @see java.security.cert.X509Certificate#getSignature
    */
   public byte[] getSignature() {

      return certData.getSignatureBytes();
   }

   /**
    * @see java.security.cert.X509Certificate#getSubjectDN
    * @deprecated
    */
   public Principal getSubjectDN() {

      return getSubjectX500Principal();
   }

   /**
    * @see java.security.cert.X509Certificate#getSubjectX500Principal
    */
   public X500Principal getSubjectX500Principal() {

      return certData.getTbsCertificate().getSubject();
   }

   /**
    * @see java.security.cert.X509Certificate#getSubjectUniqueID
    */
   public boolean[] getSubjectUniqueID() {

      return certData.getTbsCertificate().getSubjectUniqueId().toBooleanArray();
   }

   /**
    * @see java.security.cert.X509Certificate#getTBSCertificate
    */
   public byte[] getTBSCertificate() {

      // The TBS bytes are re-encoded from the parsed data on each call.
      return certData.getTbsCertificate().encode();
   }

   /**
    * @see java.security.cert.X509Certificate#getVersion
    */
   public int getVersion() {

      return certData.getTbsCertificate().getVersion();
   }

   /**
    * @see java.security.cert.X509Extension#getExtensionValue
    */
   public byte[] getExtensionValue(String oid) {

      // The dotted OID string is parsed into an identifier; an absent extension gives null.
      final Extension ext = certData.getTbsCertificate().getExtension(new AsnObjectIdentifier(oid));
      return (ext == null) ? null : ext.getValue().getEncoded();
   }

   /**
    * @see java.security.cert.X509Extension#getNonCriticalExtensionOIDs
    */
   public Set getNonCriticalExtensionOIDs() {

      return collectExtensionOids(false);
   }

   /**
    * @see java.security.cert.X509Extension#getCriticalExtensionOIDs
    */
   public Set getCriticalExtensionOIDs() {

      return collectExtensionOids(true);
   }

   /**
    * Walks the extensions by index, skipping null entries, and keeps the dotted OIDs whose
    * critical flag equals getCritical; with no extensions the set is empty.
    */
   private Set collectExtensionOids(boolean getCritical) {

      Set set = new HashSet();
      final int count = certData.getTbsCertificate().getExtensionCount();
      for (int i = 0; i < count; i++) {
         final Extension ext = certData.getTbsCertificate().getExtensionAt(i);
         if (ext == null) {
            continue;
         }
         if (ext.isCritical() == getCritical) {
            set.add(ext.getOid().toDottedString());
         }
      }
      return set;
   }

   /**
    * @see java.security.cert.X509Extension#hasUnsupportedCriticalExtension
    */
   public boolean hasUnsupportedCriticalExtension() {

      return false;
   }

   //
   // Luna-specific
   // 
   int getObjectClass() {

      return handle.getSlotId();
   }

   protected static String buildCertLabel(String alias, int chainNo) {
      // E.g. alias "mykey" with chainNo 0 gives the label "mykey--cert0".
      return alias + "--cert" + chainNo;
   }

   protected int getHandle() {

      // A handle of -1 means uninitialized; setLabel, getCreationTime and destroy apply the same
      // check, while isOnToken and getIdBytes do not.
      if (handle.getHandle() == -1) {
         throw new com.rallelin.luna.LunaException("Certificate invalid: uninitialized.");
      }

      return handle.getHandle();
   }

   public void setLabel(String label) {

      if (handle.getHandle() == -1) {
         throw new com.rallelin.luna.LunaException("Certificate invalid: uninitialized.");
      }

      handle.setLabel(label);
   }

   public boolean isOnToken() {
      return handle.isPersistent();
   }

   public Date getCreationTime() {

      if (handle.getHandle() == -1) {
         throw new com.rallelin.luna.LunaException("Certificate invalid: uninitialized.");
      }

      return handle.getCreationDate();
   }

   public void destroy() {
      if (handle.getHandle() == -1) {
         throw new com.rallelin.luna.LunaException("Certificate invalid: uninitialized.");
      }

      // Removes the object from the token.
      handle.destroy();
   }

   public byte[] getIdBytes() {

      // These id bytes are also the key wrapHandle caches instances under.
      return handle.getId();
   }
}
