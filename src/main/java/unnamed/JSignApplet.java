package unnamed;

import java.applet.Applet;
import java.beans.Introspector;
import java.security.AccessController;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import com.tcs.jie.signer.JSign;
import com.tcs.jie.utils.ErrorCatalog;

/**
 * JSignApplet is an applet which provides digital signing capabilites using external devices e.g. Mozilla or PKCS11 smartcard.
 *
 */
public class JSignApplet extends Applet{	
	private static final long serialVersionUID = 1L;
	/**
	 * Day name, two-digit day, month abbreviation, four-digit year, then 24-hour time with
	 * seconds.
	 */
	private static final String SIGNING_TIME_FORMAT = "E, dd MMM yyyy HH:mm:ss"; 
	/**
	 * Null means "not initialized". This class never assigns it. Every instance method except the
	 * three static path and logging delegates returns its failure value while it is null.
	 */
	JSign signer;
	private static final String CHALLENGE_RESPONSE_PARAM = "challengeResponse";

	/**
	 * Set only after a store path action succeeds, and read by setStoreType to skip the
	 * default-path lookup. Nothing in this class sets it back to false.
	 */
	boolean defaultPathApplied = false;
	
	/**
	 * Catalog of error codes
	 */
	ErrorCatalog errors;
	
	/**
	 * Logging Object
	 */
	Logger log = Logger.getLogger(JSignApplet.class);

	// Empty BeanInfo search path, so no BeanInfo classes are searched for in other packages
	static {
		// Introspector's search path is static, so this runs once when the class loads and applies
		// to every Introspector lookup in the same JVM.
		Introspector.setBeanInfoSearchPath(new String[0]);
	}

	/**
	 * The init() method is called when the applet is first loaded into the web browsers cache
	 * in order to create an instance of this applet.
	 * This method should perform all startup functions such as registering listeners and initializing the user interface.
	 */
	public void init()
	{
		LicenseValidator.resetState();
		
		this.errors = new ErrorCatalog();
		// getParameter returns null when the page supplies no such parameter. The null is handed
		// to the init action unchanged.
		String challengeString = getParameter(JSignApplet.CHALLENGE_RESPONSE_PARAM);
		SignerInitAction initAction = new SignerInitAction(this, challengeString);
		// doPrivileged stops the permission check at this frame, so the action runs with this
		// code's own permissions rather than those of the calling page script. The same holds for
		// every action run this way below.
		Object response = AccessController.doPrivileged(initAction);
		
		// Checks success status of init procedure
		if(response != null)
		{
			log.info("JSign object initialized successfully.");
		}
	}

	/**
	 * Indicates whether prompt for PIN should be asked for signing each document.
	 * @param askPin 0 or 1; any other value is rejected
	 */
	public boolean askPinAlways(int askPin) {
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		// Only 0 and 1 are accepted. Any other value sets code 509 and nothing reaches the signer.
		if(askPin != 0 && askPin != 1)
		{
			this.errors.setErrorCode(509L);
			log.error("Invalid input value for ask pin");
			return false;
		}
		SignerFlagAction action = new SignerFlagAction(this, askPin);
		// This result is cast without an instanceof check, so the action must return a non-null
		// Boolean. Otherwise the call throws instead of returning false.
		return ((Boolean)(AccessController.doPrivileged(action))).booleanValue();
	}
	
	
	/**
	 * Returns the current error code
	 *
	 */
	public long getErrorCode()
	{
		// -100 is not set in the catalog. It is returned without reading the catalog, which is
		// only created in init().
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return -100L;
		}
		return this.errors.getErrorCode();
	}
	
	/**
	 * Returns the description of the most recent error message.
	 */
	public String getErrorMessage()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return null;
		}
		return this.errors.getErrorMessage();
	}
	
	/**
	 * Gets a detail of the selected signing certificate.
	 * @param certComponent index of the requested detail, between 1 and 6
	 * 
	 * @return The corresponding certificate component, or null if any error occurs.
	 */
	public String getSelectedSignerCertDetails(int certComponent)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return null;
		}
		// Only 1 to 6 are accepted. Zero or anything above 6 sets code 512.
		if(certComponent <= 0 || certComponent > 6 )
		{
			log.error("Invalid Detail Parameter passed");
			this.errors.setErrorCode(512L);
			return null;
		}
		Object returnVal = AccessController.doPrivileged(new SignerStringAction(this, certComponent));
		
		// Any non-String result, including null, is reported as "could not be fetched".
		if(returnVal instanceof String)
		{
			return (String)returnVal;
		}
		else
		{
			log.error("Requested detail could not be fetched.");
			return null;
		}
	}

	/**
	 * Bring up UI from where the user can select a signing certificate and the matching private key.
	 */
	public boolean selectSigningCertFromUI()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}

		Object returnVal = AccessController.doPrivileged(new SelectSigningCertUIAction(this));
		// A null or non-Boolean result from the dialog action is reported as false.
		if(returnVal instanceof Boolean)
		{
			return ((Boolean)returnVal).booleanValue();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Sets the certificate validation level
	 * @param algo the validation level, between 1 and 3
	 * @return True if success, false if failure
	 */
	public boolean setCertificateValidationLevel(int algo)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		// Accepted range is 1 to 3. Outside it, code 111 is set.
		if(algo < 1 || algo > 3)
		{
			log.error("Invalid certificate validation level.");
			this.errors.setErrorCode(111L);
			return false;
		}
		boolean check = this.signer.setSignatureAlgorithm(algo);
		// The signer's status is copied after every delegated call. That way getErrorCode()
		// reports the outcome of the latest call, including success.
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Specify the certificates folder path.
	 * @param certsFolderPath the path of the certificates folder
	 * @return True if successful, False if failure
	 */
	public boolean setCertsFolderPath(String certsFolderPath)
	{
		// This needs no signer and works before init(). An empty path is only logged; no error
		// code is set.
		if(certsFolderPath == null || certsFolderPath.length() <= 0)
		{
			log.error("Null Certs folder path.");
			return false;
		}

		// Called on the class, not an instance, so no signer check is made.
		return JSign.setCertsFolderPath(certsFolderPath);
	}
	
	/**
	 * Specify comments for signing operation or reason for document signing
	 * @param comments string comments for signing operation.
	 * @return True if success, False if failure.
	 */
	public boolean setComments(String comments)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(comments == null || comments.length() <= 0)
		{
			log.error("Null Comments.");
			this.errors.setErrorCode(137L);
			return false;
		}
		boolean check = signer.setSigningLocation(comments);
		this.errors.setErrorCode(signer.getStatusCode());
		return check;
	}
	
	
	/**
	 * Set the CRL folder location
	 * @param crlPath the CRL path
	 */
	public boolean setCRLFolderPath(String crlPath)
	{
		// Same as setCertsFolderPath: no signer needed, and an empty path is only logged, not
		// recorded as an error code.
		if(crlPath == null || crlPath.length() <= 0)
		{
			log.error("Null CRL folder path.");
			return false;
		}
		return JSign.setCRLFolderPath(crlPath);
	}
	
	/**
	 * Sets the detached flag of the signer.
	 */
	public void setDetached(boolean detached)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return;
		}
		signer.setTimestampEnabled(detached);
		this.errors.setErrorCode(this.signer.getStatusCode());
			
	}
	
	/**
	 * Set the filename of the document that is being signed.
	 * @param docName filename of the document to be signed.
	 * @return True if successful, False if failure
	 */
	public boolean setDocumentName(String docName)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(docName == null || docName.length() <= 0)
		{
			log.error("Null Document name.");
			this.errors.setErrorCode(138L);
			return false;
		}
		boolean check = this.signer.setReason(docName);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Sets the hash digest algorithm
	 * @param algo String representation of the hash algorithm to be used for calculating the digest.
	 * @return True if success, false if failure
	 */
	public boolean setHashAlgorithm(String algo)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(algo == null || algo.length() <= 0)
		{
			log.error("Null Hash Algorithm");
			this.errors.setErrorCode(118L);
			return false;
		}
		boolean check = this.signer.setCommonName(algo);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Sets whether the chain of certificates should be included in the signature
	 * @param includeChain Indicates whether the certificate chain should be included in the signature.
	 * Valid values are 0 to 2.
	 * @return True if success, false if failure
	 */
	public boolean setIncludeChain(int includeChain)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		// Accepted range is 0 to 2. Outside it, code 139 is set.
		if(includeChain < 0 || includeChain > 2)
		{
			log.error("Invalid include chain parameter.");
			this.errors.setErrorCode(139L);
			return false;
		}
		boolean check = this.signer.setSignatureFormat(includeChain);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Sets revocation check mode
	 * @param revMode Revocation check mode - Method of revocation checking that we need to apply for certificate validation.
	 * Valid values are 0 to 2.
	 * @return True if success, false if failure
	 */
	public boolean setRevocationCheckLevel(int revMode)	
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}

		// Accepted range is 0 to 2. Outside it, code 262 is set.
		if(revMode < 0 || revMode > 2)
		{
			log.error("Invalid Revocation check parameter.");
			this.errors.setErrorCode(262L);
			return false;
		}
		boolean check = this.signer.setDigestMode(revMode);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Set whether JSign logging should be enabled
	 * @param active boolean to indicate whether logging should be enabled
	 * @return True if successful, False if failure
	 */
	public boolean setLoggingEnabled(boolean active)
	{
		// Static delegate, callable before init(); it does not touch the error catalog.
		return JSign.setLoggingEnabled(active);
	}
	
	/**
	 * Set the password to be used for connecting to the signing device
	 * @param password to be used for connecting to token
	 * @return True if success, false if failure
	 */
	public boolean setPassword(String password)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(password == null || password.length() <= 0)
		{
			log.error("Null Password");
			this.errors.setErrorCode(242L);
			return false;
		}
		
		// The PIN is passed through a static call, but the status is still read from this
		// instance's signer.
		boolean check = JSign.setTokenPin(password);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Sets the flag for CMS/PKCS7 style signatures.
	 * @param usePkcs7Bouncy Indicates whether CMS/PKCS7 / Cades style signatures should be used.
	 */
	public void setPKCS7(boolean usePkcs7Bouncy)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return;
		}
		this.signer.setUseBouncyCastle(usePkcs7Bouncy);
		this.errors.setErrorCode(this.signer.getStatusCode());
	}
	
	/**
	 * Sets the algorithm used for signing the document.
	 * @param sigAlgo name of the signature algorithm
	 * @return True if success, false if failure
	 */
		
		 public boolean setSigAlgorithm(String sigAlgo)	
		 {
	if(this.signer == null)
	 {
	 log.error("JSign object not initialized. Check log for details");
	 return false;
	}
	 if(sigAlgo == null || sigAlgo.length() <= 0)
	 {
	log.error("Null signing algorithm");
	this.errors.setErrorCode(119L);
	return false;
	 }
	 boolean check = this.signer.setIssuerName(sigAlgo);
	 this.errors.setErrorCode(this.signer.getStatusCode());
	 return check;
	 }
	 
	 
	/**
	 * Sets the signature format
	 * @param sigFormat Valid values are 0 and 1
	 * @return True if success, false if failure
	 */
	
		 public boolean setSignatureFormat(int sigFormat)	
		 {
	if(this.signer == null)
	 {
	 log.error("JSign object not initialized. Check log for details");
	 return false;
	}
	 // Only 0 and 1 are accepted. Outside that, code 528 is set.
	 if(sigFormat < 0 || sigFormat > 1)
	 {
	log.error("Invalid signature format");
	this.errors.setErrorCode(528L);
	return false;
	 }
	 boolean check = this.signer.setBase64Output(sigFormat);
	 this.errors.setErrorCode(this.signer.getStatusCode());
	 return check;
	 }
	
	
	/**
	 * Selects cetificate from the current store type based upon the issuerDN and serial Number
	 * @param issuerDN The DN of the certificate to be used for signing.
	 * @param serialNumber The serialNumber of the certificate to be used for signing
	 */
	public boolean setSigningCertFromStore(String issuerDN, String serialNumber)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(issuerDN == null || issuerDN.length() <= 0)
		{
			log.error("Null issuer DN");
			this.errors.setErrorCode(240L);
			return false;
		}
		if(serialNumber == null || serialNumber.length() <= 0)
		{
			log.error("Null serial number");
			this.errors.setErrorCode(241L);
			return false;
		}
		
		// A null or non-Boolean result is treated as failure and logged at fatal level.
		Object returnVal = AccessController.doPrivileged(new StoreCertLookupAction(this, issuerDN, serialNumber));
		if(returnVal instanceof Boolean)
		{
			return ((Boolean) returnVal).booleanValue();
		}
		else
		{
			log.fatal("Error Occurred. Check log for details.");
			return false;
			
		}
	}
	
	/**
	 * Sets the signing time.
	 * @param signingTime Date and time as a string in the format E, dd MMM yyyy HH:mm:ss
	 * @return True if success, false if failure
	 */
	public boolean setSigningTime(String signingTime)
	{
		
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		// An empty time sets code 1021. Text that is present but does not parse sets code 144
		// instead.
		if(signingTime == null || signingTime.length() <= 0)
		{
			log.error("Null signing time.");
			this.errors.setErrorCode(1021L);
			return false;
		}
		DateFormat formatter; 
		Date dt = null; 
		// A new formatter is built on every call because SimpleDateFormat instances must not be
		// shared between threads. It uses the default locale and time zone, so the day and month
		// names must be in the default locale's language.
		formatter = new SimpleDateFormat(SIGNING_TIME_FORMAT);
		try
		{
			// parse(String) reads from the start and ignores trailing text. The formatter is
			// lenient by default, so out-of-range fields roll over: day 32 of a 31-day month
			// becomes the 1st of the next month.
			dt = formatter.parse(signingTime);
		}
		catch(ParseException e)
		{
			log.error("Signing time not in valid format.");
			log.error(e.toString());
			this.errors.setErrorCode(144L);
			return false;
		}
		boolean check = this.signer.setSigningDate(dt);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Set the file path of the certificate store.
	 * @param path the complete file pathname of the certificate file
	 * @return True if successful, False if failure
	 */
	public boolean setStorePath(String path)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(path == null || path.length() <= 0)
		{
			log.error("Null file path");
			this.errors.setErrorCode(104L);
			return false;
		}
		Object returnVal = AccessController.doPrivileged(new StorePathAction(this, path));
		// A null result is the only failure signal from this action. Any non-null value counts as
		// success.
		if (returnVal == null) {
			return false;
		}
		// Marks that a store path is in place, so a later setStoreType("PKCS11") or
		// setStoreType("Mozilla") keeps it instead of looking up a default.
		defaultPathApplied = true;
		return true;
	}
	
	/**
	 * Set the password to be used for opening the file
	 *
	 * @param password to be used for opening the certificate file
	 * @return True if successful, False if failure.
	 */
	public boolean setStorePassword(String password)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(password == null || password.length() <= 0)
		{
			log.error("Null store password");
			this.errors.setErrorCode(105L);
			return false;
		}
		// Static call like setPassword; the status again comes from the instance signer.
		boolean check = JSign.setStorePassword(password);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Specify the type of store used.
	 * For "PKCS11" and "Mozilla" the default store path is applied first, unless a store path was already set.
	 *
	 * @param type the type of the signing certificate store used.
	 * @return True if successful, False if failure.
	 */
	public boolean setStoreType(String type)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(type == null || type.length() <= 0)
		{
			log.error("Null store type");
			this.errors.setErrorCode(103L);
			return false;
		}
		// The default path is looked up only for the exact, case-sensitive names "PKCS11" and
		// "Mozilla", and only while no store path has succeeded yet. Any other type goes straight
		// to the store type action.
		if (defaultPathApplied == false && (type.equals("PKCS11") || type.equals("Mozilla"))) {
			Object strObjectValue = AccessController.doPrivileged(new DefaultPkcs11PathAction(this));
			if (strObjectValue == null) {
				// Code 104 is the same code setStorePath uses for an empty path, so the caller
				// cannot tell a failed default lookup from a bad argument.
				this.errors.setErrorCode(104L);
				log.error("Error getting the default PKCS11 Path");
				return false;
			}
			// A successful setStorePath sets defaultPathApplied, so later calls skip this lookup.
			// If it fails, the method returns before the store type is changed.
			if (setStorePath((String)strObjectValue) == false) {
				return false;
			}
		}
		Object returnObj = AccessController.doPrivileged(new StoreTypeAction(this, type));
		if(returnObj instanceof Boolean)
		{
			return ((Boolean)returnObj).booleanValue();
		}
		else
		{
			log.error("Error setting store type");
			return false;
		}
	}
	
	/**
	 * Specify the Timestamp value.
	 * @param timestamp String representation of the timestamp value.
	 * @return True if success, False if failure.
	 */
	public boolean setTimestamp(String timestamp)
	{
		if(signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(timestamp == null || timestamp.length() <= 0)
		{
			log.error("Null timestamp.");
			this.errors.setErrorCode(140L);
			return false;
		}
		boolean check = this.signer.setSigningNote(timestamp);
		this.errors.setErrorCode(this.signer.getStatusCode());
		return check;
	}
	
	/**
	 * Computes a digital signature for the data supplied before.
	 * @return a string representation of the signature, or null on failure
	 */
	public String sign()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return null;
		}
		SignAction SignPrivilegedAction = new SignAction(this);
		Object returnObject = AccessController.doPrivileged(SignPrivilegedAction);
		
		if(returnObject instanceof SignResponse)
		{
			SignResponse signResponse = (SignResponse)returnObject;
			byte[] data = signResponse.getData();
			
			// new String(byte[]) decodes with the platform default charset. A missing result and a
			// result with null data both give null to the caller.
			String signature = data != null ? new String(data) : null;
			
			return signature;
		}
		else
		{
			return null;
		}
		
		
	}
	
	/**
	 * Returns number of chunks to be signed.
	 */
	public int signChunksLength()
	{
		// -1 is returned both when there is no signer and when the action fails. getErrorCode() is
		// the only way to tell these apart.
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return -1;
		}
		SignChunksLengthAction signChunksPA = new SignChunksLengthAction(this);
		Object returnObject = AccessController.doPrivileged(signChunksPA);
		
		if(returnObject instanceof Integer)
		{
			return ((Integer)returnObject).intValue();
		}
		else
		{
			return -1;
		}
		
	}
	
	/**
	 * Returns the chunk to be signed at the given index.
	 */
	public String getSignChunks(int index)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return null;
		}
		// The index is passed on unchecked. Range handling is left to the action, and any
		// non-String result becomes null.
		SignChunkAction signChunkPA = new SignChunkAction(this, index);
		Object returnObject = AccessController.doPrivileged(signChunkPA);
		
		if(returnObject instanceof String)
		{
			return ((String)returnObject);
		}
		else
		{
			return null;
		}
		
	}
	
	/**
	 * Computes a digital signature for the data supplied before and writes the signature to a file.
	 * @param path The path of the file to which the signature should be written.
	 */
	public boolean signToFile(String path)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(path == null || path.length() <= 0)
		{
			log.error("Null file path.");
			this.errors.setErrorCode(122L);
			return false;
		}
		
		SignToFileAction signToFilePrivilegedAction = new SignToFileAction(this, path);
		Object returnObject = AccessController.doPrivileged(signToFilePrivilegedAction);
		
		if(returnObject instanceof Boolean)
		{
			return ((Boolean)returnObject).booleanValue();
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * Appends a set of data bytes specified as a string to the buffer that holds the data whose signature needs to be computed.
	 * @param data The data that needs to be appended to the buffer.
	 */
	public boolean updateData(String data)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(data == null || data.length() <= 0)
		{
			log.error("Null Data");
			this.errors.setErrorCode(117L);
			return false;
		}
		
		UpdateDataAction updateDataPrivilegedAction = new UpdateDataAction(this,data);
		Object returnObject = AccessController.doPrivileged(updateDataPrivilegedAction);
		
		if(returnObject instanceof Boolean)
		{
			return ((Boolean)returnObject).booleanValue();
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * Updates the buffer that holds the data. This method reads the data from the file and writes it as a series of bytes into the buffer that 
	 * holds the data which will be used to calculate the signature.
	 * @param path The path of the file that contains the data whose signature needs to be calculated.
	 */
	public boolean updateDataFile(String path)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		if(path == null || path.length() <= 0)
		{
			log.error("Null file path");
			this.errors.setErrorCode(122L);
			return false;
		}
		UpdateDataFileAction updateDataFilePrivilegedAction = new UpdateDataFileAction(this, path);
		Object returnObject = AccessController.doPrivileged(updateDataFilePrivilegedAction);
		
		if(returnObject instanceof Boolean)
		{
			return ((Boolean)returnObject).booleanValue();
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Passes a challenge response to the signer. On failure, it logs the catalog message for the
	 * resulting code.
	 */
	public boolean setChallengeResponse(String challengeResponse)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		// A null or empty response sets code 155. Success explicitly clears the code to 0, so an
		// earlier failure is not reported afterwards.
		if(challengeResponse != null && challengeResponse.length() > 0)
		{
			if(signer.setRandomNumber(challengeResponse))
			{
				this.errors.setErrorCode(0L);
				return true;
			}
			else
			{
				this.errors.setErrorCode(signer.getStatusCode());
				log.error(this.errors.getErrorMessage());
				return false;
			}
		}
		else
		{
			this.errors.setErrorCode(155L);
			log.error(this.errors.getErrorMessage());
			return false;
		}
	}

	/**
	 * This method sets Default UI path as PKCS11, if path is not explicitly set
	 * 
	 * @return True if success, false if failure
	 */
	public boolean setPKCS11UI()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}

		Object returnVal = AccessController.doPrivileged(new PKCS11UIAction(this));
		if(returnVal instanceof Boolean)
		{
			return ((Boolean)returnVal).booleanValue();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * This method sets Default UI path as Mozilla, if path is not explicitly set
	 * 
	 * @return True if success, false if failure
	 */
	public boolean setMozillaUI()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}

		Object returnVal = AccessController.doPrivileged(new MozillaUIAction(this));
		if(returnVal instanceof	Boolean)
		{
			return ((Boolean)returnVal).booleanValue();
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * This method sets Default UI path as PKCS12, if path is not explicitly set
	 * 
	 * @return True if success, false if failure
	 */
	public boolean setPKCS12UI()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}

		Object returnVal = AccessController.doPrivileged(new PKCS12UIAction(this));
		if(returnVal instanceof	Boolean)
		{
			return ((Boolean)returnVal).booleanValue();
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Compares 2 serial numbers.
	 * @param firstSnr The first serial number
	 * @param secondSnr The second serial number
	 * @return true if serial numbers are equal, false otherwise.
	 */
	public boolean compareSerialNo(String firstSnr, String secondSnr)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		// Both arguments use code 150, so the caller cannot tell which one was empty.
		if(firstSnr == null || firstSnr.length() <= 0)
		{
			log.error("Serial number is null");
			this.errors.setErrorCode(150L);
			return false;
		}
		if(secondSnr == null || secondSnr.length() <= 0)
		{
			log.error("Serial number is null");
			this.errors.setErrorCode(150L);
			return false;
		}
		
		CompareSerialAction compareSerialPA = new CompareSerialAction(this, firstSnr, secondSnr);
		Object returnObject = AccessController.doPrivileged(compareSerialPA);
		
		if(returnObject instanceof Boolean)
		{
			return ((Boolean)returnObject).booleanValue();
		}
		else
		{
			return false;
		}
		
	}
	
	
	/**
	 * Compare 2 distinguished names.
	 * @param firstDN The first DN
	 * @param secondDN The second DN 
	 * @return True if the DNs are equal, false otherwise.
	 */
	public boolean compareDN(String firstDN, String secondDN)
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return false;
		}
		// Same code 150 as compareSerialNo, for either empty DN.
		if(firstDN == null || firstDN.length() <= 0)
		{
			log.error("DN is null");
			this.errors.setErrorCode(150L);
			return false;
		}
		if(secondDN == null || secondDN.length() <= 0)
		{
			log.error("DN is null");
			this.errors.setErrorCode(150L);
			return false;
		}
		
		CompareDnAction compareDnPA = new CompareDnAction(this, firstDN, secondDN);
		Object returnObject = AccessController.doPrivileged(compareDnPA);
		
		if(returnObject instanceof Boolean)
		{
			return ((Boolean)returnObject).booleanValue();
		}
		else
		{
			return false;
		}
		
	}
	
	public String getPFXFilePath()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return null;
		}
		String pfxfile = signer.getPfxFile();
		if (pfxfile == null || pfxfile.length() <= 0) {
			this.errors.setErrorCode(signer.getStatusCode());

			log.error(this.errors.getErrorMessage());
		} else {
			this.errors.setErrorCode(signer.getStatusCode());
			log.error(this.errors.getErrorMessage());
		}
		return pfxfile;
		
	}

	/**
	 * Tells whether a PFX password was given, without handing it to the page.
	 * @return a fixed mask if a password was given, else null or empty
	 */
	public String getPFXPassword()
	{
		if(this.signer == null)
		{
			log.error("JSign object not initialized. Check log for details");
			return null;
		}
		String pfxPassword = signer.getPfxPassword();
		if (pfxPassword == null || pfxPassword.length() <= 0) {
			this.errors.setErrorCode(signer.getStatusCode());

			log.error(this.errors.getErrorMessage());
		} else {

			this.errors.setErrorCode(signer.getStatusCode());

			log.error(this.errors.getErrorMessage());
			// Every non-empty password becomes the same eight-asterisk mask, so page script learns
			// only that one exists, not its value or length. A null or empty value is returned as
			// is, which tells the caller none was given.
			pfxPassword = "********";
		}
		return pfxPassword;

	}
	
	public boolean updateDataB64(String data)	
	 {
		// Unlike updateData, the data is not checked for null or empty here; it goes to the action
		// as is. Any exception is caught and printed, and false is returned without setting an
		// error code.
		try{
	if(this.signer == null)
	 {
	 log.error("JSign object not initialized. Check log for details");
	 return false;
	}
	 
	 UpdateDataB64Action updateDataB64PrivilegedAction = new UpdateDataB64Action(this,data);
	 Object returnObject = AccessController.doPrivileged(updateDataB64PrivilegedAction);
	 
	 if(returnObject instanceof Boolean)
	 {
	return ((Boolean)returnObject).booleanValue();
	 }
	 else
	 {
	return false;
	 }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
		
	
	 }
	/**
	 * Same dialog step as selectSigningCertFromUI, but it returns the action's String result
	 * instead of a flag.
	 */
	public String selectSigningCertificateFromUI()	
	 {
	if(this.signer == null)
	 {
	 log.error("JSign object not initialized. Check log for details");
	 return null;
	}

	Object returnVal = AccessController.doPrivileged(new SelectCertificateUIAction(this));
	// A non-String result, including null, gives null to the caller.
	if(returnVal instanceof String)
	{
		return new String((String)returnVal);
	}
	else
	{
		return null;
	}
	 }



}
