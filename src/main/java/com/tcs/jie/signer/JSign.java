/*
 * Holds the settings of one signing request and drives signing of in-memory data, or of a file,
 * with a certificate taken from one key store that the whole class shares. Static setters choose
 * the store type, stream and PIN; setKeyStoreType checks them and calls loadKeyStore, which builds
 * the KeyStore (creating a PKCS#11 provider by reflection for token types) and rebuilds the shared
 * certificateMap. Instance methods then pick a certificate by issuer DN and serial or through a
 * dialog, take the data through the updateData methods, and sign. Signing validates the settings,
 * hands this object to a generator, and succeeds only if signatureData holds bytes afterwards.
 * Most methods report their outcome as a numeric code on errorStatus instead of throwing, so
 * callers read getStatusCode after each call; the interactive loaders add dialogs, a pkcs11.cfg
 * file in the user's home directory and three-try limits.
 */
package com.tcs.jie.signer;

import com.tcs.slot.Slot;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import unnamed.CertificateEntry;
import unnamed.SelectedCertDetails;
import unnamed.TokenException;
import unnamed.LicenseValidator;
import unnamed.LicenseCheckException;
import unnamed.SignResponse;
import unnamed.SignerException;
import unnamed.LicenseException;
import unnamed.LogUtil;
import unnamed.Base64Encoder;
import unnamed.ConfigException;
import unnamed.SignerSettings;
import unnamed.Signer;
import unnamed.PathConstants;
import unnamed.SigningStateException;
import unnamed.InputException;

/**
 * Instance fields describe one signing request. The static fields (store, type, stream, PIN,
 * passwords, certificate map, login flag, provider name) belong to the class, so loading a store
 * or choosing a provider through one instance changes what every other instance signs with.
 */
public class JSign
{
	/**
	 * Filled by loadCertificateChain. getCertificateBase64 encodes element 0 and returns null
	 * while this is still null, because it catches the resulting exception.
	 */
	private X509Certificate[] certificateChain;
	/**
	 * The one loaded store. loadKeyStore replaces it and sets it to null on most failure paths,
	 * and the certificate selection methods refuse to run while it is null.
	 */
	private static KeyStore keyStore;
	private static String keyStoreType;
	private static InputStream keyStoreStream;
	/**
	 * Set to true after a successful PKCS11 or Mozilla load when the license's session login check
	 * is "Y", and reset by loadSlotFromDialog. While it is true and pinAlways is off, the token
	 * loaders skip the password dialog and loadKeyStore keeps the previous provider instead of
	 * removing it.
	 */
	private static boolean loggedIn=false;
	/**
	 * Trimmed PIN or password. setKeyStoreType copies it into storePassword for every type but
	 * JKS, and getStorePassword returns it for PKCS11, PKCS12, HSMSafeNet and Mozilla.
	 */
	private static String tokenPin;
	/**
	 * Read directly by the load code for PKCS12, JKS and token stores. For non-JKS types it is a
	 * snapshot of tokenPin taken when setKeyStoreType runs, so only JKS keeps a value set through
	 * setStorePassword.
	 */
	private static String storePassword;
	/**
	 * Static although written from instance code. signData overwrites it with "BC" or "SUN" on
	 * each sign that passes validation, and createCertificateProcessor looks up the Signer class
	 * registered under it.
	 */
	private static String providerName;
	/**
	 * Set through setPinAlways(0 or 1). When true, PKCS11 and Mozilla loads ask for the PIN
	 * through a PinCallbackHandler during provider login, with up to three tries, and the PKCS11
	 * PIN checks in validateCertParams and validateKeyStoreParams are waived.
	 */
	private static boolean pinAlways;
	/**
	 * Holds the chosen issuer DN, serial and alias. validateCertParams requires the first two for
	 * most store types, and both UI selectors clear them before showing the dialog.
	 */
	private SignerSettings certParams;
	/**
	 * Filled by setSelectedCertDetails; the detail getters require its issuer, serial, subject and
	 * validTo to be non-null.
	 */
	private SelectedCertDetails selectedCertDetails;
	private SignResponse inputData;
	private String dataFilePath;
	/**
	 * True after updateDataForLargeFile and false after updateDataBytes; it decides whether
	 * validateInputParams wants inputData or a data file path plus an output path.
	 */
	private boolean largeFileMode;
	private String outputFilePath;
	private SignResponse signatureData;

	/**
	 * Per-instance status holder. It is created first in the constructor because almost every
	 * setter writes a code into it; if it were null, those setters would throw.
	 */
	private com.tcs.jie.utils.ErrorCatalog errorStatus;
	private Date signingDate;
	private String signingLocation;
	private String reason;
	/**
	 * commonName and issuerName are only checked to be non-empty before signing (codes 118 and
	 * 119). The constructor fills both with algorithm text so that check passes by default.
	 */
	private String commonName;
	private String signingNote;
	private String issuerName;

	private boolean timestampEnabled;
	private boolean useBouncyCastle;
	/**
	 * Either 0 or 1, enforced by setBase64Output; signInChunks refuses to run unless it is 0.
	 */
	private int base64Output;

	/**
	 * Range 0 to 2, set by setDigestMode. It starts at 0, and while it is 0 setSignatureAlgorithm
	 * rejects algorithm 3, so the digest mode has to be set first.
	 */
	private int digestMode;
	/**
	 * Range 0 to 2, set by setSignatureFormat; the constructor sets 1.
	 */
	private int signatureFormat;
	/**
	 * Range 1 to 3. getAlgorithmName names only 1 and 2 and gives null for 3.
	 */
	private int signatureAlgorithm;
	/**
	 * When set, updateDataBytes appends "__" and this text to the data; setting it also locks
	 * timestamping on through sessionState.
	 */
	private String randomNumber;
	/**
	 * Starts at 1, and setRandomNumber sets it to 0. Only these two values are assigned in this
	 * class, and setTimestampEnabled uses them to decide whether the flag can still change.
	 */
	private long sessionState = 1;

	/**
	 * Output of the last splitIntoChunks. getChunk indexes into it directly, so a successful
	 * signInChunks must come first and indexes must stay below the count it returned.
	 */
	private String[] dataChunks = null;
	/**
	 * Chunk length, in characters, used by signInChunks.
	 */
	private int chunkSize = 4096;

	/**
	 * Public and static. Keys are the issuer DN, an underscore and the lowercase hex serial (the
	 * form setSigningCertFromStore builds); values are CertificateEntry. loadKeyStore replaces the
	 * map after each successful case, the token and PFX dialog loaders clear it first, and the UI
	 * selectors drop it after a choice when pinAlways is on.
	 */
	public static Map certificateMap;
	private static String certsFolderPath;
	private static String crlFolderPath;
	/**
	 * Built once in the static block. When that fails it stays null, and every constructor call
	 * then records 1501 and throws ConfigException.
	 */
	private static com.tcs.jie.utils.ConfigValidator providerRegistry;

	/**
	 * Starts false, so the Mozilla dialog loaders first try loading with the existing password
	 * without showing the dialog. The config-file branch of loadMozillaToken sets it true after a
	 * 232 result; from then on the dialog is shown, and loadMozillaKeyStore copies tokenPin into
	 * storePassword.
	 */
	private static boolean promptPassword=false;

	private String pfxFile;
	private String pfxPassword;
	/**
	 * Path of the last PKCS12 file picked in loadPfxFromDialog, recorded before the load is
	 * attempted.
	 */
	static String pfxFilePath;
	/**
	 * Recorded by loadKeyStore cases 6 and 7.
	 */
	private static String hsmVendor=null;
	/**
	 * Slot used by loadKeyStore case 6, sent as the text "slot:" followed by this number. Defaults
	 * to 1 and is changed through setSlotNumber.
	 */
	private static int slotNumber=1;
	private static AuthProvider loginProvider=null;
	/**
	 * Provider most recently installed by the non-pinAlways token paths of loadKeyStore, or looked
	 * up by name in case 6.
	 */
	private static Provider activeProvider=null;
	/**
	 * Login callback handler of the last pinAlways load. After a failed load, loadPkcs11Token and
	 * loadMozillaToken call isCancelled on it to tell a cancelled prompt from a wrong PIN.
	 */
	static PinCallbackHandler token=null;

	private static Logger logger = Logger.getLogger(JSign.class);
	
	/**
	 * Runs once, when the class is first used and before any constructor. It reads a bundled
	 * license resource into memory, loads and validates it, and turns any failure into
	 * RuntimeException. An exception from a static initializer leaves the class unusable, so later
	 * uses fail with NoClassDefFoundError. Only after a valid license does it load the message
	 * catalog, switch logging off, build the provider registry and apply the static defaults.
	 */
	static
	{
		try
		{
			// The resource is found through LicenseValidator's class loader. When it is missing,
			// the stream is null and the read below throws; the outer catch turns that into the
			// same RuntimeException.
			InputStream resourceAsStream = LicenseValidator.class
					.getClassLoader().getResourceAsStream("cert1.jpg");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			int readBytes = 0;
			// Copies in 1000-byte blocks until read returns -1. InputStream.read does not return 0
			// for a non-empty buffer, so the loop ends only at end of stream.
			do
			{
				byte[] buff = new byte[1000];
				readBytes = resourceAsStream.read(buff);
				if (readBytes != -1)
				{
					outputStream.write(buff, 0, readBytes);
				}
			} while (readBytes > 0);
			resourceAsStream.close();
			byte[] licenseData = outputStream.toByteArray();
			outputStream.close();
			// Load and validate the licenseData
			try
			{
				// loadLicense has to run before validate. Both failure kinds and the outer catch
				// end in the same message, so the cause is visible only in the printed stack
				// trace.
				LicenseValidator.loadLicense(licenseData);
				LicenseValidator.validate();
			} catch (LicenseException lex)
			{
				lex.printStackTrace();
				throw new RuntimeException("License Validation failed.");
			} catch (Exception lex)
			{
				lex.printStackTrace();
				throw new RuntimeException("License Validation failed.");
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RuntimeException("License Validation failed.");
		}
		// The catalog has to be loaded before the first ErrorCatalog.getMessage or getErrorMessage
		// call, which the constructor makes.
		com.tcs.jie.utils.ErrorCatalog.loadMessages("errorMessages.properties");
		// Logging starts off; setLoggingEnabled(true) turns LogUtil output on for the whole class.
		setLoggingEnabled(false);
		try
		{
			// A registry that fails to build is not fatal here: providerRegistry stays null and
			// the constructor reports the failure instead.
			setProviderRegistry(new com.tcs.jie.utils.ConfigValidator());
		} catch (ConfigException cex)
		{
			providerRegistry = null;
		} catch (SignerException sex)
		{
			providerRegistry = null;
		}
		// Defaults: no PIN prompt on every login, and folder paths taken from PathConstants.
		setPinAlways(0);
		setCertsFolderPath(PathConstants.CERTS_FOLDER_PATH);
		setCRLFolderPath(PathConstants.CRL_FOLDER_PATH);
	}

	/**
	 * Re-checks the license unless its state is already -100, then builds the status holder and
	 * sets defaults. errorStatus has to exist before the setter calls below, because each of them
	 * writes a code into it. The setters leave code 0 and the last line sets -1, so a fresh
	 * instance reports -1 until a later call sets a code.
	 */
	public JSign() throws ConfigException
	{
		if(LicenseValidator.getState() != -100)
			LicenseValidator.validate();

		inputData = null;
		dataFilePath = null;
		largeFileMode = false;

		LogUtil.log(logger, "In constructor JSign", Level.DEBUG);
		setErrorStatus(new com.tcs.jie.utils.ErrorCatalog());
		// A registry failure from the static block surfaces here as code 1501 and a
		// ConfigException, on every construction attempt.
		if (providerRegistry == null)
		{
			errorStatus.setErrorCode(1501);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			throw new ConfigException();
		}
		setCertParams(new SignerSettings());

		// set default values of signature algorithm to SHA-1 & the signature
		// library to BC
		setTimestampEnabled(false);
		// These values are only defaults. signData rewrites providerName from useBouncyCastle on
		// each validated sign, so a later setUseBouncyCastle(false) switches it to "SUN".
		// commonName "SHA-1" and issuerName "sha1withRSA" only need to be non-empty to pass
		// validateInputParams.
		setUseBouncyCastle(true);
		setBase64Output(0);
		setSignatureFormat(1);
		setSignatureAlgorithm(1); /* set default signature algorithm to SHA-1 */
		setProviderName("BC");
		setCommonName("SHA-1");
		setIssuerName("sha1withRSA");
		// Leaves -1 rather than 0, so getStatusCode right after construction does not read as
		// success.
		errorStatus.setErrorCode(-1);
	}

	/**
	 * Signs in-memory data. It needs data from updateData, updateDataBytes or updateDataFile, runs
	 * signData, and returns the bytes held in signatureData or null. On null the reason is
	 * normally on getStatusCode; the empty-output case at the end returns null without recording a
	 * new code.
	 */
	public byte[] sign()
	{
		LogUtil.log(logger, "In JSign sign() ", Level.DEBUG);
		// Checked here, before the wider validation, so missing data reports 117 even in
		// large-file mode, where validateInputParams would instead ask for a file path.
		if (inputData == null || inputData.getData().length <= 0)
		{
			errorStatus.setErrorCode(117);
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(117), Level.ERROR);
			return null;
		}

		if (!signData())
			return null;

		if (signatureData == null || signatureData.getData().length <= 0)
		{
			return null;
		}
		return signatureData.getData();
	}

	/**
	 * Shared by sign and signToFileForLargeFile. It validates the settings, builds a generator
	 * chosen by useBouncyCastle, runs it with this object as its source of settings, then checks
	 * errorStatus and signatureData. Failures come back as false, and the generator constructor's
	 * exceptions are caught.
	 */
	private boolean signData()
	{
		LogUtil.log(logger, "In JSign signData() ", Level.DEBUG);
		// Code handling: 107 is only logged, and errorStatus keeps its previous value. 240 and 241
		// (the missing issuer DN and serial from validateCertParams) are stored as 501, the same
		// code the certificate getters use when nothing is selected. Other codes are stored as
		// returned.
		long la = validateInputParams();
		if (la != 0)
		{
			if (la == 107)
			{
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				return false;
			} else if (la == 240 || la == 241)
			{
				errorStatus.setErrorCode(501);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return false;
			} else
			{
				errorStatus.setErrorCode(la);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return false;
			}
		}

		SignGenerator signGenerator = null;
		try
		{
			// The provider name is forced here on each call, so an earlier setProviderName is
			// replaced. setProviderName keeps the old name when the registry does not know the new
			// one, and its result is not checked here.
			if (this.isUseBouncyCastle())
			{
				this.setProviderName("BC");
				signGenerator = new PKCS7SignGenerator(this);
			} else
			{
				this.setProviderName("SUN");
				signGenerator = new SunSigner(this);
			}
		} catch (InputException iex)
		{
			return false;
		} catch (SignerException sex)
		{
			// Only a SignerException whose message contains catalog message 136 is recorded as
			// 136. Other constructor failures return false and leave errorStatus untouched.
			String strMsg = com.tcs.jie.utils.ErrorCatalog.getMessage(136);
			if (sex.getMessage().indexOf(strMsg) >= 0)
				this.errorStatus.setErrorCode(136);

			return false;
		} catch (SigningStateException sex)
		{
			return false;
		} catch (TokenException tex)
		{
			return false;
		} catch (LicenseCheckException tex)
		{
			return false;
		} catch (CertificateExpiredException tex)
		{
			return false;
		} catch (Exception tex)
		{
			return false;
		}

		// signGenerator is non-null here, because every catch above returns.
		signGenerator.sign();

		// Any nonzero code at this point fails the sign, including one left by an earlier call, so
		// errorStatus must read 0 once the generator has run. The data setters leave it at 0.
		if (errorStatus.getErrorCode() != 0)
			return false;

		LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(710), Level.INFO);

		// signatureData is only written through setSignatureData, so success requires that the
		// generator given this object stored a result through it.
		if (getSignatureData() == null)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(508), Level.ERROR);
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(121), Level.ERROR);
			return false;
		}
		return true;
	}

	/**
	 * Signs, then splits the result into 4096-character strings. Returns the number of chunks
	 * (read back with getChunk(0) up to getChunk(count - 1)) or -1 on failure. Refused with code
	 * 539 when base64Output is 1.
	 */
	public int signInChunks()
	{
		if (base64Output == 0)
		{
			byte[] sigData = sign();
			if (sigData== null || sigData.length <= 0)
			{
				return -1;
			}
			
			// The bytes become text through the platform default charset, so chunk sizes count
			// characters, not bytes.
			String unencodedPkcs7 = new String(sigData);
			int iret =  splitIntoChunks(unencodedPkcs7, chunkSize);
			return iret;
		} else
		{
			errorStatus.setErrorCode(539);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return -1;
		}
	}

	/**
	 * The chunk count is the ceiling of length over chunkSize, computed in float arithmetic. For
	 * 10000 characters and size 4096, ceil(2.44) = 3 chunks, covering [0,4096), [4096,8192) and
	 * [8192,10000); the last takes the remainder. An empty string gives 0 chunks and an empty
	 * array.
	 */
	private int splitIntoChunks(String str, int chunkSize)
	{
		int noOfChunks = (int) Math.ceil((float) str.length() / chunkSize);
		dataChunks = new String[noOfChunks];
		String currChunk;
		// A single chunk is stored whole, so a string of 4096 characters or fewer is not cut.
		if (noOfChunks != 1)
		{

			for (int i = 0; i < dataChunks.length; i++)
			{

				if (i < dataChunks.length - 1)
				{
					currChunk = str.substring(i * chunkSize, (i + 1)
							* chunkSize);
				} else
				{

					currChunk = str.substring(i * chunkSize);

				}
				dataChunks[i] = currChunk;

			}

		} else
		{
			dataChunks[0] = str;
		}

		return dataChunks.length;
	}
	
	/**
	 * There is no bounds or null check: the index must be between 0 and the count returned by the
	 * last signInChunks.
	 */
	public String getChunk(int index)
	{
		return dataChunks[index];
	}

	/**
	 * Returns 0 or the first failing code, checking in a fixed order: certParams, the store
	 * settings via validateCertParams, the data (inputData normally; data file and output path in
	 * large-file mode), commonName, issuerName, errorStatus. It records nothing itself; signData
	 * records the code.
	 */
	private long validateInputParams()
	{
		LogUtil.log(logger, "In JSign validateInputParams", Level.DEBUG);
		if (certParams == null)
			return 112;

		long la = validateCertParams();
		if (la != 0)
			return la;

		// Large-file mode needs both paths, which is why signToFileForLargeFile stores the output
		// path before it calls signData.
		if (!largeFileMode)
		{
			if (inputData == null || inputData.getData().length <= 0)
				return 117;
		} else
		{
			if (dataFilePath == null || dataFilePath.length() <= 0)
				return 122;

			if (outputFilePath == null || outputFilePath.length() <= 0)
				return 525;
		}

		if (commonName == null || commonName.length() <= 0)
			return 118;

		if (issuerName == null || issuerName.length() <= 0)
			return 119;

		if (errorStatus == null)
			return 120;

		return 0;
	}

	/**
	 * Checks the static store settings for the current type, matching names case-insensitively.
	 * Mozilla, PKCS12, PKCS11 and JKS need a stream. PKCS12, PKCS11 and JKS need a PIN, except
	 * PKCS11 with pinAlways. JKS also needs its store password. Mozilla, WINDOWS-MY, PKCS11 and
	 * JKS need a selected issuer DN and serial. PKCS12 is not held to the DN and serial checks,
	 * and the HSM types pass every type-specific check here.
	 */
	private long validateCertParams()
	{
		LogUtil.log(logger, "In JSign validateCertParams()", Level.DEBUG);
		String keyStoreType = getKeyStoreType();
		InputStream keyStoreStream = getKeyStoreStream();
		String tokenPass = getTokenPin();
		String storePassword = getStorePassword();
		String issuerDN = certParams.getIssuerDN();
		String serialNumber = certParams.getSerialNumber();

		// The getters used above filter by type, so a PIN set before switching to WINDOWS-MY, for
		// example, reads as null here.
		if (keyStoreType == null || keyStoreType.length() <= 0)
			return 103;

		if ((keyStoreType.equalsIgnoreCase("Mozilla")
				|| keyStoreType.equalsIgnoreCase("PKCS12")
				|| keyStoreType.equalsIgnoreCase("PKCS11")
				|| keyStoreType.equalsIgnoreCase("JKS"))
				&& keyStoreStream == null)
			return 104;

		// The pinAlways exemption compares with equals, so it applies only to the exact spelling
		// PKCS11. setKeyStoreType accepts only exact spellings, so a stored type already matches
		// it.
		if (((keyStoreType.equalsIgnoreCase("PKCS12")
				|| keyStoreType.equalsIgnoreCase("PKCS11") || keyStoreType
					.equalsIgnoreCase("JKS")))
				&& ((tokenPass == null || tokenPass.length() <= 0) && !(pinAlways && keyStoreType
						.equals("PKCS11"))))
			return 242;

		if (keyStoreType.equalsIgnoreCase("JKS")
				&& (storePassword == null || storePassword.length() <= 0))
			return 105;

		if ((keyStoreType.equalsIgnoreCase("Mozilla")
				|| keyStoreType.equalsIgnoreCase("WINDOWS-MY")
				|| keyStoreType.equalsIgnoreCase("PKCS11") || keyStoreType
					.equalsIgnoreCase("JKS"))
				&& (issuerDN == null || issuerDN.length() <= 0))
			return 240;

		if ((keyStoreType.equalsIgnoreCase("Mozilla")
				|| keyStoreType.equalsIgnoreCase("WINDOWS-MY")
				|| keyStoreType.equalsIgnoreCase("PKCS11") || keyStoreType
					.equalsIgnoreCase("JKS"))
				&& (serialNumber == null || serialNumber.length() <= 0))
			return 241;

		return 0;
	}

	/**
	 * Signs in memory, then writes the result to a file. Unlike sign, it replaces any failure or
	 * leftover nonzero code after signing with 121, so the specific cause is only in the log.
	 */
	public boolean signToFile(String signedFilePath)
	{
		LogUtil.log(logger, "In JSign.signToFile()", Level.DEBUG);

		if (signedFilePath == null || signedFilePath.length() <= 0)
		{
			errorStatus.setErrorCode(122);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		byte[] sig = sign();

		// errorStatus is checked as well as the bytes, so output from a sign that ended with a
		// nonzero code is not written.
		if (sig == null || sig.length <= 0 || errorStatus.getErrorCode() != 0)
		{
			errorStatus.setErrorCode(121);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		// On failure, saveFile records its own code (150, 122, 151 or 124).
		boolean flag = saveFile(sig, signedFilePath);
		if (!flag)
			return false;
		return true;
	}

	/**
	 * Large-file path. It needs updateDataForLargeFile first, stores the output path where
	 * getOutputFilePath exposes it, and runs signData without returning any bytes.
	 */
	public boolean signToFileForLargeFile(String signedFilePath)
	{
		LogUtil.log(logger, "In JCipher.signToFileForLargeFile", Level.DEBUG);
		boolean flag;
		if (dataFilePath == null || dataFilePath.length() <= 0)
		{
			errorStatus.setErrorCode(117);
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(117), Level.ERROR);
			return false;
		}

		if (signedFilePath == null || signedFilePath.trim().length() <= 0)
		{
			errorStatus.setErrorCode(122);
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(122), Level.ERROR);
			return false;
		}

		// An existing output file is only logged at debug level; nothing here stops it being
		// replaced.
		if ((new File(signedFilePath)).exists())
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(2501), Level.DEBUG);

		// Must be set before signData, because validateInputParams rejects large-file mode with
		// 525 while the output path is empty.
		outputFilePath = signedFilePath;
		flag = signData();
		if (!flag)
			return false;

		return true;
	}

	/**
	 * With a null certParams, a new SignerSettings that is not attached to this object is
	 * returned, so values set through it are not kept.
	 */
	SignerSettings getCertParams()
	{
		if (certParams == null)
		{
			return new SignerSettings();
		} else
			return certParams;
	}

	int getSignatureFormat()
	{
		return signatureFormat;
	}

	/**
	 * Accepts 0, 1 or 2; any other value records 139 and keeps the previous format.
	 */
	public boolean setSignatureFormat(int signFormat)
	{
		if (signFormat < 0 || signFormat > 2)
		{
			errorStatus.setErrorCode(139);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		signatureFormat = signFormat;
		errorStatus.setErrorCode(0);
		return true;
	}

	void setCertParams(SignerSettings certParams)
	{
		this.certParams = certParams;
	}

	String getSigningLocation()
	{
		return signingLocation;
	}

	public boolean setSigningLocation(String signingLocation)
	{
		if (signingLocation == null || signingLocation.length() <= 0)
		{
			errorStatus.setErrorCode(137);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.signingLocation = signingLocation;
		errorStatus.setErrorCode(0);
		return true;
	}

	boolean isTimestampEnabled()
	{
		return timestampEnabled;
	}

	/**
	 * Before setRandomNumber (sessionState 1) it stores the flag and records 0. Afterwards
	 * (sessionState 0) it forces the flag on, records 157 and returns false whatever was passed.
	 * Any other state records 158.
	 */
	public boolean setTimestampEnabled(boolean timestampEnabled)
	{
		if (sessionState == 1)
		{
			this.timestampEnabled = timestampEnabled;
			errorStatus.setErrorCode(0);
			return true;
		} else if (sessionState == 0)
		{
			this.timestampEnabled=true;
			errorStatus.setErrorCode(157);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
			return false;
		} else
		{
			errorStatus.setErrorCode(158);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
			return false;
		}

	}

	String getReason()
	{
		return reason;
	}

	public boolean setReason(String reason)
	{
		if (reason == null || reason.length() <= 0)
		{
			errorStatus.setErrorCode(138);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.reason = reason;
		errorStatus.setErrorCode(0);
		return true;
	}

	String getCommonName()
	{
		return commonName;
	}

	String getIssuerName()
	{
		return issuerName;
	}

	public boolean setIssuerName(String issuerName)
	{
		if (issuerName == null || issuerName.length() <= 0)
		{
			errorStatus.setErrorCode(119);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.issuerName = issuerName;
		errorStatus.setErrorCode(0);
		return true;
	}

	Date getSigningDate()
	{
		return signingDate;
	}

	/**
	 * Null records 1021; a valid date records 0 and replaces the previous one.
	 */
	public boolean setSigningDate(Date signingDate)
	{
		if (signingDate == null)
		{
			errorStatus.setErrorCode(1021);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.signingDate = signingDate;
		errorStatus.setErrorCode(0);
		return true;
	}

	// To set signingDate from string.
	public boolean setSigningDateFromString(String signingDate)
	{
		// Expects English day and month names (Locale.US), laid out as in the pattern below. A
		// parse failure records 1022 and leaves signingDate unchanged; success goes through
		// setSigningDate.
		if (signingDate == null)
		{
			errorStatus.setErrorCode(1021);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			Date date = null;
			date = dateFormat.parse(signingDate);
			return setSigningDate(date);
		} catch (ParseException pex)
		{
			errorStatus.setErrorCode(1022);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, pex.toString(), Level.ERROR);
			return false;
		}
	}

	String getSigningNote()
	{
		return signingNote;
	}

	public boolean setSigningNote(String signingNote)
	{
		if (signingNote == null || signingNote.length() <= 0)
		{
			errorStatus.setErrorCode(140);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.signingNote = signingNote;
		errorStatus.setErrorCode(0);
		return true;
	}

	SignResponse getInputData()
	{
		return inputData;
	}

	void setInputData(SignResponse inputData)
	{
		this.inputData = inputData;
	}

	SignResponse getSignatureData()
	{
		return signatureData;
	}

	void setSignatureData(SignResponse signatureData)
	{
		this.signatureData = signatureData;
	}

	boolean isUseBouncyCastle()
	{
		return useBouncyCastle;
	}

	public void setUseBouncyCastle(boolean useBouncyCastle)
	{
		this.useBouncyCastle = useBouncyCastle;
		errorStatus.setErrorCode(0);
		return;
	}

	int getDigestMode()
	{
		return digestMode;
	}

	/**
	 * Accepts 0 to 2. On success it leaves the status code as it was, unlike the other setters,
	 * which record 0.
	 */
	public boolean setDigestMode(int dig)
	{
		if (dig < 0 || dig > 2)
		{
			errorStatus.setErrorCode(262);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		this.digestMode = dig;
		return true;
	}

	com.tcs.jie.utils.ErrorCatalog getErrorStatus()
	{
		return errorStatus;
	}

	void setErrorStatus(com.tcs.jie.utils.ErrorCatalog errorStatus)
	{
		this.errorStatus = errorStatus;
	}

	/**
	 * Accepts only the seven exact type names. It stores the type, copies tokenPin into
	 * storePassword for non-JKS types, then validates and loads. So the PIN, and for stream-based
	 * types the stream, must be set before this call. Returns true only when loadKeyStore returns
	 * 0. Being static, it logs failures but records no code on any instance's errorStatus.
	 */
	public static boolean setKeyStoreType(String keyStoreType)
	{
		if (keyStoreType == null || keyStoreType.length() <= 0)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(103), Level.ERROR);
			return false;
		}

		if (!keyStoreType.equals("WINDOWS-MY")
				&& !keyStoreType.equals("PKCS12")
				&& !keyStoreType.equals("PKCS11")
				&& !keyStoreType.equals("Mozilla") && !keyStoreType.equals("JKS")
				&& !keyStoreType.equals("HSMSafeNet")&& !keyStoreType.equals("HSMIBM"))
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(234), Level.ERROR);
			return false;
		}

		JSign.keyStoreType = keyStoreType;		
		// The copy is a snapshot: a later setTokenPin does not update storePassword until
		// setKeyStoreType runs again.
		if (!keyStoreType.equals("JKS"))
			storePassword = tokenPin;

		// A validation failure logs the code and 154, then falls through to return false.
		long la = validateKeyStoreParams();
		if (la != 0)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(154), Level.ERROR);
		} else
		{
			System.out.println("before load keystore");
			la = loadKeyStore();
			System.out.println("after load keystore");
			if (la != 0)
			{
				// 135 is the code the PIN prompt paths return on cancel, so it is returned without
				// an error log.
				if (la == 135)
					return false;

				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				return false;
			} else
				return true;
		}
		return false;
	}

	/**
	 * Only stores the stream; loadKeyStore reads it later. A used stream therefore has to be
	 * replaced before the next load, and the dialog loaders call this with a fresh
	 * ByteArrayInputStream on each try.
	 */
	public static boolean setKeyStoreStream(InputStream keyStoreStream)
	{
		if (keyStoreStream == null)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(104), Level.ERROR);
			return false;
		}
		JSign.keyStoreStream = keyStoreStream;
		return true;
	}

	/**
	 * Opens the file and stores the stream through setKeyStoreStream. A missing file logs 142 and
	 * returns false.
	 */
	public static boolean setKeyStoreFile(String keyStoreFilePath)
	{
		InputStream is = null;
		try
		{
			is = new FileInputStream(keyStoreFilePath);
		} catch (FileNotFoundException ex)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(142), Level.ERROR);
			return false;
		}
		return setKeyStoreStream(is);
	}

	/**
	 * Stored trimmed, so leading or trailing spaces that belong to the password are lost. Null or
	 * empty input logs 105 and keeps the old value.
	 */
	public static boolean setStorePassword(String storePassword)
	{
		if (storePassword == null || storePassword.length() <= 0)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(105), Level.ERROR);
			return false;
		}
		JSign.storePassword = storePassword.trim();
		return true;
	}

	/**
	 * Stored trimmed; null or empty input logs 242 and keeps the old PIN. Only the field changes,
	 * so storePassword follows it only after setKeyStoreType runs.
	 */
	public static boolean setTokenPin(String tokenPin)
	{
		if (tokenPin == null || tokenPin.length() <= 0)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(242), Level.ERROR);
			return false;
		}
		JSign.tokenPin = tokenPin.trim();
		return true;
	}

	/**
	 * Package-visible setters that write through getCertParams, recording 240 or 241 on empty
	 * input.
	 */
	boolean setIssuerDN(String issuerDN)
	{
		if (issuerDN == null || issuerDN.length() <= 0)
		{
			errorStatus.setErrorCode(240);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		getCertParams().setIssuerDN(issuerDN);
		return true;
	}

	boolean setSerialNumber(String serialNumber)
	{
		if (serialNumber == null || serialNumber.length() <= 0)
		{
			errorStatus.setErrorCode(241);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		getCertParams().setSerialNumber(serialNumber);
		return true;
	}

	/**
	 * Maps signatureAlgorithm to a JCA name: 1 gives "sha1withRSA", 2 gives "sha256withRSA", and
	 * anything else, including 3, gives null.
	 */
	String getAlgorithmName(int signatureMode)
	{
		switch (signatureMode)
		{
			case 1:
				return "sha1withRSA";
			case 2:
				return "sha256withRSA";
		}
		return null;
	}

	static com.tcs.jie.utils.ConfigValidator getProviderRegistry()
	{
		return providerRegistry;
	}

	static void setProviderRegistry(com.tcs.jie.utils.ConfigValidator providerRegistry)
	{
		JSign.providerRegistry = providerRegistry;
	}

	int getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	/**
	 * Accepts 1 to 3, and 3 also needs a nonzero digestMode. With the default digestMode 0,
	 * setSignatureAlgorithm(3) records 141 and keeps the old algorithm; after setDigestMode(1) it
	 * succeeds.
	 */
	public boolean setSignatureAlgorithm(int signatureAlgorithm)
	{
		if (signatureAlgorithm < 1 || signatureAlgorithm > 3)
		{
			errorStatus.setErrorCode(111);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		if (digestMode == 0 && signatureAlgorithm == 3)
		{
			errorStatus.setErrorCode(141);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		this.signatureAlgorithm = signatureAlgorithm;
		errorStatus.setErrorCode(0);
		return true;
	}

	/**
	 * Accepts only 0 or 1; any other value records 528.
	 */
	public boolean setBase64Output(int outFormat)
	{
		if (!(outFormat == 0 || outFormat == 1))
		{
			errorStatus.setErrorCode(528);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		} else
		{
			base64Output = outFormat;
			errorStatus.setErrorCode(0);
			return true;
		}
	}

	int getBase64Output()
	{
		return base64Output;
	}

	public boolean setCommonName(String commonName)
	{
		if (commonName == null || commonName.length() <= 0)
		{
			errorStatus.setErrorCode(118);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.commonName = commonName;
		errorStatus.setErrorCode(0);
		return true;
	}

	/**
	 * Takes 0 or 1 rather than a boolean; other values log 509 and leave the flag as it was.
	 */
	public static boolean setPinAlways(int askpindb)
	{
		LogUtil.log(logger, "In JSign : askPinAlways()", Level.DEBUG);
		if (askpindb < 0 || askpindb > 1)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(509), Level.ERROR);
			return false;
		}
		if (askpindb == 1)
			pinAlways = true;
		else
			pinAlways = false;
		return true;
	}

	/**
	 * Reads the whole file into memory in 1000-byte blocks and returns the bytes, or returns null
	 * with 122, 142, 143 or 126 recorded. The updateDataForLargeFile path records only a path
	 * instead of reading the file.
	 */
	private byte[] loadFile(String filePath)
	{
		LogUtil.log(logger, "In JVerify loadFile()", Level.DEBUG);
		if (filePath == null || filePath.length() <= 0)
		{
			errorStatus.setErrorCode(122);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		InputStream inputStream = null;
		File certFile = new File(filePath);
		if (!certFile.exists())
		{
			errorStatus.setErrorCode(142);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try
		{
			inputStream = new FileInputStream(certFile);
			int readBytes = 0;
			do
			{
				byte[] buff = new byte[1000];
				readBytes = inputStream.read(buff);
				if (readBytes != -1)
				{
					outputStream.write(buff, 0, readBytes);
				}
			} while (readBytes > 0);
			inputStream.close();
			byte[] certData = outputStream.toByteArray();
			outputStream.close();
			return certData;
		} catch (FileNotFoundException ex)
		{
			errorStatus.setErrorCode(142);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, ex.toString(), Level.ERROR);
			return null;
		} catch (IOException ex)
		{
			errorStatus.setErrorCode(143);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, ex.toString(), Level.ERROR);
			return null;
		} catch (Exception ex)
		{
			errorStatus.setErrorCode(126);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, ex.toString(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Both status getters read the per-instance holder, which most public methods update before
	 * returning.
	 */
	public long getStatusCode()
	{
		return errorStatus.getErrorCode();
	}

	public String getStatusMessage()
	{
		return errorStatus.getErrorMessage();
	}

	/**
	 * Detail types: 1 is the subject DN and 2 the issuer DN, both with " EMAILADDRESS=" shortened
	 * to " E="; 3 is the hex serial; 4 is validTo; 5 is validFrom; 6 is the certificate found in
	 * certificateMap, encoded by the provider's Signer. Needs a selected certificate and a
	 * non-empty map; types outside 1 to 6 record 512.
	 */
	public String getSelectedCertDetail(int certDetailType)
	{
		LogUtil.log(logger, "In Jsign getSelectedSignerCertDetails()", Level.DEBUG);

		if (certDetailType < 1 || certDetailType > 6)
		{
			errorStatus.setErrorCode(512);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		// validFrom is not part of this check, so type 5 can return null with code 0.
		if (selectedCertDetails == null
				|| selectedCertDetails.getIssuerDN() == null
				|| selectedCertDetails.getSerialNumber() == null
				|| selectedCertDetails.getSubjectDN() == null
				|| selectedCertDetails.getValidTo() == null)
		{
			errorStatus.setErrorCode(501);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		if (certificateMap == null || certificateMap.size() <= 0)
		{
			errorStatus.setErrorCode(246);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		String strVal = null;
		switch (certDetailType)
		{
			case 1:
				strVal = selectedCertDetails.getSubjectDN();
				if (strVal != null)
				{
					strVal = convertDnFormat(strVal, 1);
				}
				errorStatus.setErrorCode(0);
				break;

			case 2:
				strVal = selectedCertDetails.getIssuerDN();
				if (strVal != null)
				{
					strVal = convertDnFormat(strVal, 1); 
				}
				errorStatus.setErrorCode(0);
				break;

			case 3:
				strVal = selectedCertDetails.getSerialNumber();
				errorStatus.setErrorCode(0);
				break;

			case 4:
				strVal = selectedCertDetails.getValidTo();
				errorStatus.setErrorCode(0);
				break;

			case 5:
				strVal = selectedCertDetails.getValidFrom();
				errorStatus.setErrorCode(0);
				break;

			case 6:

				// Look up the entry by issuerdn_serialnumber and encode its
				// certificate

				String strKey = selectedCertDetails.getIssuerDN() + "_"
						+ selectedCertDetails.getSerialNumber();

				// The key is built from the selected details the same way setSigningCertFromStore
				// builds its lookup key; when no entry matches, 536 is recorded.
				CertificateEntry certEntry = (CertificateEntry) certificateMap
						.get(strKey);

				if (certEntry == null)
				{
					errorStatus.setErrorCode(536);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
					return null;
				}

				strVal = encodeCertificate(certEntry.getCertificate());
				errorStatus.setErrorCode(0);

				break;

			default:
				errorStatus.setErrorCode(512);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				strVal = null;
				break;
		}

		return strVal;
	}

	/**
	 * Returns the Base64 text stored by setSelectedCertDetails rather than encoding again. The map
	 * check only confirms that a non-empty certificate listing exists.
	 */
	public String getSelectedSignerCertificate()
	{
		LogUtil.log(logger, "In Jsign getSelectedSignerCertificate()", Level.DEBUG);

		if (selectedCertDetails == null
				|| selectedCertDetails.getIssuerDN() == null
				|| selectedCertDetails.getSerialNumber() == null
				|| selectedCertDetails.getSubjectDN() == null
				|| selectedCertDetails.getValidTo() == null)
		{
			errorStatus.setErrorCode(501);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		if (certificateMap == null || certificateMap.size() <= 0)
		{
			errorStatus.setErrorCode(246);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		String certStr = selectedCertDetails.getEncodedCertificate();

		errorStatus.setErrorCode(0);

		return certStr;
	}

	/**
	 * Switches LogUtil output for the whole class and returns true.
	 */
	public static boolean setLoggingEnabled(boolean isLogingEnabled)
	{
		LogUtil.setEnabled(isLogingEnabled);
		LogUtil.log(logger, "Logging Enabled : " + isLogingEnabled, Level.INFO);
		return true;
	}

	/**
	 * Stores the data to sign and leaves large-file mode. When a random number is set, the bytes
	 * are decoded, "__" and the number are appended, and the result is re-encoded with the
	 * platform charset: data "abc" with number "42" becomes "abc__42". Without a random number,
	 * the array is passed to SignResponse unchanged.
	 */
	public boolean updateDataBytes(byte[] data)
	{

		if (data == null || data.length <= 0)
		{
			errorStatus.setErrorCode(117);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		String randomNo = getRandomNumber();

		// The random number is read at this moment, so setRandomNumber must run before the data is
		// given for the suffix to be added.
		if (randomNo != null && randomNo.length() > 0)
		{
			LogUtil.log(logger, "Appending Random number to data", Level.DEBUG);
			String dataAsString = new String(data);
			dataAsString += "__" + randomNo;
			setInputData(new SignResponse(dataAsString.getBytes()));
		} else
		{
			setInputData(new SignResponse(data));
		}

		// Clearing the file path lets an in-memory sign pass validateInputParams after an earlier
		// large-file setup.
		dataFilePath = null;
		largeFileMode = false;

		errorStatus.setErrorCode(0);
		return true;
	}

	/**
	 * Converts with the platform default charset before delegating.
	 */
	public boolean updateData(String data)
	{
		LogUtil.log(logger, "In Jsign updateData(String)", Level.DEBUG);

		if (data == null || data.length() <= 0)
		{
			errorStatus.setErrorCode(117);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		// The returned flag and the recorded codes come from updateDataBytes, including the
		// random-number suffix.
		return updateDataBytes(data.getBytes());
	}

	/**
	 * Loads the whole file and stores it the same way updateDataBytes does. The result of
	 * updateDataBytes is ignored because the data is already known to be non-empty.
	 */
	public boolean updateDataFile(String dataFile)
	{
		LogUtil.log(logger, "In Jsign updateDataFile()", Level.DEBUG);
		if (dataFile == null || dataFile.length() <= 0) 
		{
			errorStatus.setErrorCode(122);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		byte[] data = loadFile(dataFile);
		if (data == null || data.length <= 0)
		{
			return false;
		}

		updateDataBytes(data);
		errorStatus.setErrorCode(0);
		return true;
	}

	/**
	 * Records only the path, after checking that the file exists; the file is not read here.
	 * inputData is cleared so the in-memory and file modes do not mix.
	 */
	public boolean updateDataForLargeFile(String dataFile)
	{
		LogUtil.log(logger, "In JSign.updateDataForLargeFile", Level.DEBUG);

		if (dataFile == null || dataFile.trim().length() <= 0)
		{
			errorStatus.setErrorCode(122);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		File certFile = new File(dataFile);
		if (!certFile.exists())
		{
			errorStatus.setErrorCode(142);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		
		dataFilePath = dataFile;
		inputData = null;
		largeFileMode = true;
		errorStatus.setErrorCode(0);
		return true;
	}

	/**
	 * Writes the whole array to the path, replacing an existing file with only a warning logged.
	 * For a new file the parent directory must already exist; it is not created, and 151 is
	 * recorded instead.
	 */
	private boolean saveFile(byte[] data, String savePath)
	{
		LogUtil.log(logger, "In saveFile method", Level.DEBUG);

		if (data == null || data.length <= 0)
		{
			errorStatus.setErrorCode(150);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		if (savePath == null || savePath.length() <= 0)
		{
			errorStatus.setErrorCode(122);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		File file = new File(savePath);
		if (file.exists())
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(2501), Level.WARN);
		else
		{
			// An absolute path contains at least one separator, so lastIndexOf does not return -1
			// here.
			String fileLoc = file.getAbsolutePath();
			String filePath = fileLoc.substring(0, fileLoc
					.lastIndexOf(File.separator));
			File fileLocation = new File(filePath);
			if (!fileLocation.exists())
			{
				errorStatus.setErrorCode(151);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return false;
			}
		}

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(savePath);
			fos.write(data);
			fos.close();
			errorStatus.setErrorCode(0);
			return true;
		} catch (FileNotFoundException fnfex)
		{
			errorStatus.setErrorCode(124);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, fnfex.toString(), Level.ERROR);
			return false;
		} catch (IOException ioex)
		{
			errorStatus.setErrorCode(124);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, ioex.toString(), Level.ERROR);
			return false;
		} catch (Exception ex)
		{
			errorStatus.setErrorCode(124);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, ex.toString(), Level.ERROR);
			return false;
		}
	}

	// ////////////Private Methods
	private static int getKeyStoreCode(String keyStoreType)
	{
		// Maps exact type names to the cases of loadKeyStore: PKCS12 is 1, PKCS11 2, WINDOWS-MY 3,
		// Mozilla 4, JKS 5, HSMSafeNet 6, HSMIBM 7. Null, empty and other names give 100, which
		// falls into the default case (234).
		LogUtil.log(logger, "In CertificateLister.getKeyStoreCode()", Level.DEBUG);
		if (keyStoreType == null || keyStoreType.length() <= 0)
			return 100;

		if (keyStoreType.equals("PKCS12"))
			return 1;
		else if (keyStoreType.equals("PKCS11"))
			return 2;
		else if (keyStoreType.equals("WINDOWS-MY"))
			return 3;
		else if (keyStoreType.equals("Mozilla"))
			return 4;
		else if (keyStoreType.equals("JKS"))
			return 5;
		else if (keyStoreType.equals("HSMSafeNet"))
			return 6;
		else if (keyStoreType.equals("HSMIBM"))
			return 7;
		else
			return 100;
	}

	/**
	 * Static check run by setKeyStoreType and again by loadKeyStore, using exact name matches. It
	 * needs a type (103); a stream for every type except HSMSafeNet and WINDOWS-MY (104); and
	 * storePassword for the two HSM types, JKS, PKCS12 and PKCS11, except PKCS11 with pinAlways
	 * (105). Logs and returns the failing code, or 0 when all checks pass.
	 */
	private static long validateKeyStoreParams()
	{
		long la = -1;

		if (JSign.keyStoreType == null || JSign.keyStoreType.length() <= 0)
		{
			la = 103;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			return la;
		}

		if (!JSign.keyStoreType.equals("HSMSafeNet") && JSign.keyStoreStream == null
				&& (JSign.keyStoreType.equals("HSMIBM")||JSign.keyStoreType.equals("PKCS12")
						|| JSign.keyStoreType.equals("PKCS11")
						|| JSign.keyStoreType.equals("Mozilla") || JSign.keyStoreType
						.equals("JKS")))
		{
			la = 104;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			return la;
		}

		// For non-JKS types, storePassword is the tokenPin copied by setKeyStoreType, so this
		// check in effect asks for a PIN.
		if (JSign.storePassword == null
				&& (JSign.keyStoreType.equals("HSMSafeNet") || JSign.keyStoreType.equals("HSMIBM")
						|| JSign.keyStoreType.equals("JKS") || JSign.keyStoreType.equals("PKCS12")
						|| JSign.keyStoreType.equals("PKCS11"))
				&& !(pinAlways && JSign.keyStoreType.equals("PKCS11")))
		{
			la = 105;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			return la;
		}
		return 0;
	}

	/**
	 * Removes the current store's provider from java.security.Security by name, then logs the
	 * given provider out. Exceptions, such as the NullPointerException when no store exists yet,
	 * are only logged at debug level, so callers may invoke it before the first load.
	 */
	private static void logoutProvider(AuthProvider provider)
	{

		try
		{
			// Removal runs first and uses keyStore, not the argument; the callers pass that same
			// store's provider.
			Security.removeProvider(keyStore.getProvider().getName());
			if (provider != null)
				provider.logout();
		} catch (Exception ex)
		{
			LogUtil.log(logger, ex.toString(), Level.DEBUG);
		}
	}

	/**
	 * Builds the shared keyStore for the current type and, on success, rebuilds certificateMap
	 * from it. Returns 0 or a code, and most failure paths also set keyStore to null. Most cases
	 * first drop the previous store's provider, then create and load the new store. Token types
	 * build a PKCS#11 provider by reflection from the config text in keyStoreStream, choosing the
	 * provider class and store type by the java.vendor property.
	 */
	private static long loadKeyStore()
	{
		LogUtil.log(logger, "In loadKeyStore()", Level.DEBUG);
		
		long la = -1;
		AuthProvider hsmProvider = null;
		
		try
		{
			la = validateKeyStoreParams();
			if (la != 0)
				return la;

			// The vendor string picks the PKCS#11 provider class and the store type name. An empty
			// vendor gives 160, and one matching neither branch gives 159.
			String jvm=System.getProperty("java.vendor");
			
			switch (getKeyStoreCode(JSign.keyStoreType))
			{
				case 1:
				{
					LogUtil.log(logger, "Loading PKCS12 Store...", Level.DEBUG);

					try 
					{
						// The cast and logout sit in their own try, so a missing previous store,
						// or one without an AuthProvider, does not stop the load.
						logoutProvider((AuthProvider)keyStore.getProvider());
					} catch (Exception ex) 
					{
						LogUtil.log(logger, ex.toString(), Level.DEBUG);
					}
					
					try
					{
						keyStore = KeyStore.getInstance("PKCS12");
						
						if (keyStore == null)
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							return la;
						}
						// PKCS12 is opened with storePassword, which setKeyStoreType filled from
						// tokenPin.
						keyStore.load(JSign.keyStoreStream,
								JSign.storePassword.toCharArray());
					}
					catch (IOException ioex)
					{
						la = 231;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						// Here the code stays 231 even when the text matches; the extra message is
						// only logged.
						if(ioex.toString().indexOf("failed to decrypt safe contents entry") >= 0)
						{
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(232), Level.ERROR);
						}
						
						LogUtil.log(logger, ioex.toString(), Level.ERROR);
						keyStore = null;
						return la;
					}
					break;
				}

				// PKCS#11 token. With pinAlways, provider login is driven by a PIN prompt with
				// three tries; otherwise the provider is built from the config stream and the
				// store is loaded with the stored PIN.
				case 2:
				{
					LogUtil.log(logger, "Loading Token...", Level.DEBUG);

					Constructor c = null;
					byte[] bytesInput = null;

					if(pinAlways)
					{
						try
						{
							// The config is copied to bytes once, so each login attempt can build
							// its provider from a fresh ByteArrayInputStream. available() is taken
							// as the full length, which holds for the ByteArrayInputStream the
							// dialog loaders pass.
							bytesInput = new byte[keyStoreStream.available()];
							keyStoreStream.read(bytesInput);
						}
						catch(IOException ioex)
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							keyStore = null;
							return la;
						}

						AuthProvider p1=null;
						int tryCount;
						// Kept in the static field so the dialog loaders can ask it about
						// cancellation after setKeyStoreType fails.
						token=new PinCallbackHandler("PKCS11");

						// Up to three attempts, each building a new provider and store. A wrong
						// PIN shows the tries left (2, then 1) and loops; the third failure
						// returns 232, and a cancelled prompt returns 135.
						for(tryCount=0;tryCount<3;tryCount++)
						{

							if (token.isCancelled()) 
							{
								token.dispose();
								la = 135;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								keyStore = null;
								return la;
							}

							try
							{
								ByteArrayInputStream bis = new ByteArrayInputStream(bytesInput);
							
								// Constructing PKCS11 provider will create keystore
								if (jvm == null || jvm.length() <= 0)
								{
									la = 160;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									keyStore = null;
									return la;
								}
								
								if (jvm.indexOf("IBM") >= 0) 
								{
									// Reflection avoids a compile-time dependency on either
									// provider class. One vendor's class takes a BufferedReader
									// over the config, while SunPKCS11 takes the InputStream
									// itself.
									c = Class.forName("com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl").getConstructor(new Class[] { BufferedReader.class });
									
									InputStreamReader isr = new InputStreamReader(bis);
									p1 = (AuthProvider)c.newInstance(new Object[] {new BufferedReader(isr) });
								}
								else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
								{
									c = Class.forName("sun.security.pkcs11.SunPKCS11").getConstructor(new Class[] { InputStream.class });
									p1 = (AuthProvider)c.newInstance(new Object[] { bis });
								} 
								else
								{
									la = 159;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
									keyStore = null;
									return la;
								}

								if (p1 == null)
								{
									la = 233;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									token.dispose();
									keyStore = null;
									return la;
								}
								// KeyStore.getInstance with a type alone takes the first installed
								// provider that offers it, so the new provider has to be installed
								// before the lookup.
								Security.addProvider(p1);
								if(jvm.indexOf("IBM") >= 0)
									keyStore = KeyStore.getInstance("PKCS11IMPLKS");
								else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
									keyStore = KeyStore.getInstance("PKCS11");
								else
								{
									la = 159;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
									token.dispose();
									keyStore = null;
									return la;
								}
								
								if (keyStore == null)
								{
									la = 231;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									token.dispose();
									return la;
								}
							}catch(ClassCastException cce)
							{
								la = 233;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								LogUtil.log(logger, cce.toString(), Level.ERROR);
								token.dispose();
								keyStore = null;
								return la;
							}
							catch(InvocationTargetException ineex)
							{
								la = 233;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								LogUtil.log(logger, ineex.getTargetException().toString(), Level.ERROR);
								token.dispose();
								keyStore = null;
								return la;
							}
							catch(Exception ex)
							{
								la = 231;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								LogUtil.log(logger, ex.toString(), Level.ERROR);
								token.dispose();
								keyStore = null;
								return la;
							}
							//Authenticate to provider
							try
							{
								// AuthProvider.login calls the handler to obtain the PIN; the
								// handler is disposed once login succeeds.
								p1.login(new Subject(), token);
								token.dispose();
							}catch(LoginException lex)
							{

								// A LoginException after the user cancelled the prompt is reported
								// as 135, not as a wrong PIN.
								if (token.isCancelled()) 
								{
									la = 135;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.INFO);
									token.dispose();
									keyStore = null;
									return la;
								}
								
								la = 232;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								LogUtil.log(logger, "Login Failed Attemp : " + (tryCount + 1), Level.ERROR);
								LogUtil.log(logger, lex.toString(), Level.ERROR);
								JOptionPane
								.showMessageDialog(
										token,
										"Wrong Password"
										+ "\n"
										+ "No of Tries left before the token gets locked : "
										+ (3 - tryCount - 1),
										"Wrong Password",
										JOptionPane.ERROR_MESSAGE);
								// On the third failed try the loop ends with 232; earlier failures
								// continue to the next attempt.
								if (tryCount == 3 - 1) 
								{
									token.dispose();
									keyStore = null;
									return la;
								} 
								else 
								{
									continue;
								}
							}
							// Reached only after a successful login.
							break;
						} //end of for

						try
						{
							// The provider already holds the logged-in session, so the store loads
							// with no stream and no password.
							keyStore.load(null, null);
						}
						catch(IOException ioex)
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							LogUtil.log(logger, ioex.toString(), Level.ERROR);
							keyStore = null;
							return la;
						}
					}//if(pinAlways)
					else
					{
						// The previous provider is dropped unless the license keeps session logins
						// ("Y") and a login has already succeeded; in that case the earlier
						// provider stays installed.
						if(LicenseValidator.getSessionLoginCheck().equals("N") || !loggedIn)
						{
							try 
							{
								logoutProvider((AuthProvider)keyStore.getProvider());
							} catch (Exception ex) 
							{
								LogUtil.log(logger, ex.toString(), Level.DEBUG);
							}
						}
						
						try
						{
							if (jvm == null || jvm.length() <= 0)
							{
								la = 160;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								keyStore = null;
								return la;
							}
							
							if(jvm.indexOf("IBM") >= 0)
							{
								c = Class.forName("com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl").getConstructor(new Class[] { BufferedReader.class });
								
								// The config stream itself is given to the provider, so this load
								// consumes it.
								InputStreamReader isr = new InputStreamReader(keyStoreStream);
						
								activeProvider = (Provider)c.newInstance(new Object[] { new BufferedReader(isr) });
								Security.addProvider(activeProvider);
								keyStore = KeyStore.getInstance("PKCS11IMPLKS");
								
								if (keyStore == null)
								{
									la = 231;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									return la;
								}
							}
							else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
							{
								c = Class.forName("sun.security.pkcs11.SunPKCS11").getConstructor(new Class[] { InputStream.class });
								activeProvider = (Provider)c.newInstance(new Object[] { keyStoreStream });
								Security.addProvider(activeProvider);
								keyStore = KeyStore.getInstance("PKCS11");
								
								if (keyStore == null)
								{
									la = 231;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									return la;
								}
							}
							else
							{
								la = 159;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
								keyStore = null;
								return la;
							}
						
							// Loaded with storePassword, which is the PIN copied by
							// setKeyStoreType.
							keyStore.load(null, storePassword.toCharArray());
						} catch (IOException ee) 
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							// A failed token login surfaces here as an IOException; text matching
							// the decrypt failure changes the code to 232.
							if(ee.toString().indexOf("failed to decrypt safe contents entry") >= 0)
							{
								la = 232;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							} 
																
							LogUtil.log(logger, ee.toString(), Level.ERROR);
							keyStore = null;
							return la;
						} catch (InvocationTargetException e)
						{
							la = 233;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							LogUtil.log(logger, e.getTargetException().toString(), Level.ERROR);
							keyStore = null;
							return la;
						} catch (Exception ex)
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							LogUtil.log(logger, ex.toString(), Level.ERROR);
							keyStore = null;
							return la;
						}
					}
					break;
				}

				// WINDOWS-MY store. It is loaded on the vendor branch that selects SunPKCS11; the
				// other recognised vendor gets 162.
				case 3:
				{
					LogUtil.log(logger, "Loading IE keystore...", Level.DEBUG);
					
					if (jvm == null || jvm.length() <= 0)
					{
						la = 160;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						keyStore = null;
						return la; 
					}
					
					if(jvm.indexOf("IBM") >= 0)
					{
						la = 162;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						keyStore = null;
						return la;
					}
					else if (jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
					{
						try
						{
							keyStore = KeyStore.getInstance("WINDOWS-MY");
							
							if (keyStore == null)
							{
								la = 231;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								return la;
							}
							// This store type is loaded with neither a stream nor a password.
							keyStore.load(null, null);
						}
						catch(IOException ioex)
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							if(ioex.toString().indexOf("failed to decrypt safe contents entry") >= 0)
							{
								la = 232;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							}
							LogUtil.log(logger, ioex.toString(), Level.ERROR);
							keyStore = null;
							return la;
						}
					}
					else
					{
						la = 159;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						keyStore = null;
						return la;
					}
					break;
				}

				// Builds the provider the same way as case 2, but rejects the vendor that does not
				// use SunPKCS11 up front with 163, so the inner vendor tests below always take the
				// SunPKCS11 path.
				case 4:
				{

					LogUtil.log(logger, "Loading Mozilla keystore...", Level.DEBUG);

					Constructor c = null;

					if (jvm == null || jvm.length() <= 0)
					{
						la = 160;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						keyStore = null;
						return la;
					}
					
					if(jvm.indexOf("IBM") >= 0)
					{
						la = 163;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						keyStore = null;
						return la;
					}
					else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
					{
						byte[] bytesInput=null;
						// With pinAlways, the three-try login of case 2 is repeated; here, any
						// exception during login other than LoginException returns 245.
						if(pinAlways)
						{
							try
							{
								bytesInput=new byte[keyStoreStream.available()];
								keyStoreStream.read(bytesInput);
							}
							catch(IOException ioex)
							{
								la = 231;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								keyStore = null;
								return la;
							}

							AuthProvider p1=null;
							int tryCount;
							token=new PinCallbackHandler("Mozilla Keystore");

							for(tryCount=0;tryCount<3;tryCount++)
							{

								if (token.isCancelled()) 
								{
									token.dispose();
									la = 135;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									keyStore = null;
									return la;
								}

								try
								{
									ByteArrayInputStream bis = new ByteArrayInputStream(bytesInput);
								
									// Constructing PKCS11 provider will create keystore
									if (jvm == null || jvm.length() <= 0)
									{
										la = 160;
										LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
										keyStore = null;
										return la;
									}
									
									if (jvm.indexOf("IBM") >= 0) 
									{
										c = Class.forName("com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl").getConstructor(new Class[] { BufferedReader.class });
										
										InputStreamReader isr = new InputStreamReader(bis);
										p1 = (AuthProvider)c.newInstance(new Object[] {new BufferedReader(isr) });
									}
									else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
									{
										c = Class.forName("sun.security.pkcs11.SunPKCS11").getConstructor(new Class[] { InputStream.class });
										p1 = (AuthProvider)c.newInstance(new Object[] { bis });
									} 
									else
									{
										la = 159;
										LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
										token.dispose();
										keyStore = null;
										return la;
									}

									if (p1 == null)
									{
										la = 233;
										LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
										token.dispose();
										keyStore = null;
										return la;
									}
									
									Security.addProvider(p1);
									
									if(jvm.indexOf("IBM") >= 0)
										keyStore = KeyStore.getInstance("PKCS11IMPLKS");
									else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
										keyStore = KeyStore.getInstance("PKCS11");
									else	
									{
										la = 159;
										LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
										token.dispose();
										keyStore = null;
										return la;
									}
										
									if (keyStore == null)
									{
										la = 231;
										LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
										token.dispose();
										return la;
									}
								}catch(ClassCastException cce)
								{
									la = 233;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									LogUtil.log(logger, cce.toString(), Level.ERROR);
									token.dispose();
									keyStore = null;
									return la;
								}
								catch(InvocationTargetException ineex)
								{
									la = 233;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									LogUtil.log(logger, ineex.getTargetException().toString(), Level.ERROR);
									token.dispose();
									keyStore = null;
									return la;
								}
								catch(Exception ex)
								{
									la = 231;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									LogUtil.log(logger, ex.toString(), Level.ERROR);
									token.dispose();
									keyStore = null;
									return la;
								}
								//Authenticate to provider
								try
								{
									p1.login(new Subject(), token);
								}catch(LoginException lex)
								{

									if (token.isCancelled()) 
									{
										la = 135;
										LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.INFO);
										token.dispose();
										keyStore = null;
										return la;
									}
									
									la = 232;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									LogUtil.log(logger, "Login Failed Attemp : " + (tryCount + 1), Level.ERROR);
									LogUtil.log(logger, lex.toString(), Level.ERROR);
									JOptionPane
									.showMessageDialog(
											token,
											"Wrong Password"
											+ "\n"
											+ "No of Tries left before the token gets locked : "
											+ (3 - tryCount - 1),
											"Wrong Password",
											JOptionPane.ERROR_MESSAGE);
									if (tryCount == 3 - 1) 
									{
										token.dispose();
										keyStore = null;
										return la;
									} 
									else 
									{
										continue;
									}
								}
								catch (Exception ex) 
								{
									la = 245;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									LogUtil.log(logger, ex.toString(), Level.ERROR);
									token.dispose();
									keyStore = null;
									return la;
								}
								break;
							} // for

							try
							{
								keyStore.load(null, null);
							}
							catch(IOException ioex)
							{
								la = 231;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								LogUtil.log(logger, ioex.toString(), Level.ERROR);
								token.dispose();
								keyStore = null;
								return la;
							}

						}//if(pinAlways)
						else
						{
							// Same keep-or-drop rule for the previous provider as in case 2.
							if(LicenseValidator.getSessionLoginCheck().equals("N") || !loggedIn)
							{
								try 
								{
									logoutProvider((AuthProvider)keyStore.getProvider());
								} catch (Exception ex) 
								{
									LogUtil.log(logger, ex.toString(), Level.DEBUG);
								}
							}
							
							try
							{
								if (jvm == null || jvm.length() <= 0)
								{
									la = 160;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									keyStore = null;
									return la;
								}
								
								if(jvm.indexOf("IBM") >= 0)
								{
									c = Class.forName("com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl").getConstructor(new Class[] { BufferedReader.class });
									
									InputStreamReader isr = new InputStreamReader(keyStoreStream);
								
									activeProvider = (Provider)c.newInstance(new Object[] { new BufferedReader(isr) });
								}
								else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
								{
									c = Class.forName("sun.security.pkcs11.SunPKCS11").getConstructor(new Class[] { InputStream.class });
									activeProvider = (Provider)c.newInstance(new Object[] { keyStoreStream });
								}
								else
								{
									la = 159;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
									keyStore = null;
									return la;
								}
								
								// The store type is PKCS11 whichever branch built the provider,
								// consistent with the vendor check above.
								Security.addProvider(activeProvider);
								keyStore = KeyStore.getInstance("PKCS11");
								
								if (keyStore == null)
								{
									la = 231;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									return la;
								}
								
								// Unlike case 2, a null storePassword is accepted, and the store
								// then loads without one.
								if (storePassword == null)
									keyStore.load(null, null);
								else
									keyStore.load(null, storePassword.toCharArray());
									
							} catch (IOException ee) 
							{
								la = 231;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								if(ee.toString().indexOf("failed to decrypt safe contents entry") >= 0)
								{
									la = 232;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								}
								// IOException text containing "load failed" is also treated as a
								// wrong password (232).
								if(ee.toString().indexOf("load failed") >= 0)
								{
									la = 232;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								}
								LogUtil.log(logger, ee.toString(), Level.ERROR);
								keyStore = null;
								return la;
							} catch (InvocationTargetException e)
							{
								la = 233;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								LogUtil.log(logger, e.getTargetException().toString(), Level.ERROR);
								keyStore = null;
								return la;
							} catch (Exception ex)
							{
								la = 231;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								LogUtil.log(logger, ex.toString(), Level.ERROR);
								keyStore = null;
								return la;
							}
						}
					}
					else
					{
						la = 159;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						keyStore = null;
						return la;
					}
					break;
				}

				// JKS opens the stream with storePassword. setKeyStoreType does not overwrite that
				// for this type, so setStorePassword must have been called.
				case 5:
				{
					try
					{
						logoutProvider((AuthProvider)keyStore.getProvider());
					} catch (Exception ex) 
					{
						LogUtil.log(logger, ex.toString(), Level.DEBUG);
					}
					
					try
					{
						keyStore = KeyStore.getInstance("JKS");
						
						if (keyStore == null)
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							return la;
						}
						keyStore.load(JSign.keyStoreStream,
								JSign.storePassword.toCharArray());
					}
					catch (IOException ioex)
					{
						la = 231;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						if(ioex.toString().indexOf("failed to decrypt safe contents entry") >= 0)
						{
							la = 232;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						}
						LogUtil.log(logger, ioex.toString(), Level.ERROR);
						keyStore = null;
						return la;
					}
					break;
				}
				
				// Loads only while keyStore is null. The provider removal above does not clear
				// keyStore, so an existing store is kept and listed again. Needs tokenPin (105
				// otherwise).
				case 6:
				{
					hsmVendor="HSMSafeNet";
					LogUtil.log(logger, "Loading SafeNet HSM Key Store...", Level.DEBUG);
					
					try 
					{
						logoutProvider((AuthProvider)keyStore.getProvider());
					} catch (Exception ex) 
					{
						LogUtil.log(logger, ex.toString(), Level.DEBUG);
					}
					
					if(keyStore == null)
					{
						// will load key store
						if(tokenPin == null || tokenPin.length() <= 0)
						{
							la = 105;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							return la;
						}
						else
						{
							try
							{
								// The slot reaches the provider as the text of the load stream:
								// with slotNumber 1 the stream holds "slot:1", and the PIN is the
								// load password.
								String strSlotNo = "slot:"+slotNumber;
								LogUtil.log(logger, strSlotNo, Level.INFO);
								// The provider is looked up by name and must already be installed.
								// When it is missing, the toString call below throws and the catch
								// returns 168.
								activeProvider=Security.getProvider("LunaProvider");
								LogUtil.log(logger, activeProvider.toString(), Level.INFO);	
								InputStream keyStoreStream=new ByteArrayInputStream(strSlotNo.getBytes());
								KeyStore myKS=KeyStore.getInstance("Luna");
								
								if (myKS == null)
								{
									la = 168;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									return la;
								}
								myKS.load(keyStoreStream,tokenPin.toCharArray());
								keyStore=myKS;
								LogUtil.log(logger, keyStore.toString(), Level.INFO);
								LogUtil.log(logger, "Keystore loaded", Level.INFO);	
							}
							catch(ProviderException pex)
							{
								la = 168;
								LogUtil.log(logger, pex.getMessage(), Level.ERROR);
								return la;
							}
							catch(NoSuchAlgorithmException nsaex)
							{
								la = 168;
								LogUtil.log(logger, nsaex.getMessage(), Level.ERROR);
								return la;
							}
							catch(CertificateException cex)
							{
								la = 168;
								LogUtil.log(logger, cex.getMessage(), Level.ERROR);
								return la;
							}
							catch(IOException ioex)
							{
								la = 168;
								LogUtil.log(logger, ioex.getMessage(), Level.ERROR);
								return la;
							}
							catch(KeyStoreException ksex)
							{
								la = 168;
								LogUtil.log(logger, ksex.getMessage(), Level.ERROR);
								ksex.printStackTrace();
								return la;
							}
							catch(Exception ex)
							{
								la = 168;
								LogUtil.log(logger, ex.getMessage(), Level.ERROR);
								return la;
							}
						}
					}
					break;
				}
				// Same keep-existing rule as case 6. It builds the PKCS#11 provider from
				// getKeyStoreStream with the vendor-specific class, asks that provider directly
				// for its store, and loads it with tokenPin. A vendor matching neither branch
				// leaves hsmProvider null and returns 101; any load error returns 168.
				case 7:
				{
					hsmVendor="HSMIBM";
					LogUtil.log(logger, "Loading HSM Key Store using IBM java...", Level.DEBUG);
					
					try 
					{
						logoutProvider((AuthProvider)keyStore.getProvider());
					} catch (Exception ex) 
					{
						LogUtil.log(logger, ex.toString(), Level.DEBUG);
					}
					
					if(keyStore == null)
					{
						// will load key store
						LogUtil.log(logger, "KeyStore loading started", Level.DEBUG);
						KeyStore myKS = null;
						if(getKeyStoreStream() == null)
						{
							la = 104;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							return la;
						}
						if(tokenPin == null || tokenPin.length() <= 0)
						{
							la = 105;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							return la;
						}
						try
						{
							Constructor c1= null;
							String hsmJvm=System.getProperty("java.vendor");
								
							if(hsmJvm.indexOf("IBM") >= 0)
							{
								c1 = Class.forName("com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl").getConstructor(new Class[] { BufferedReader.class });
									
								InputStreamReader isr = new InputStreamReader(getKeyStoreStream());
								
								hsmProvider = (AuthProvider)c1.newInstance(new Object[] { new BufferedReader(isr) });
							}
							else if(hsmJvm.indexOf("Sun") >= 0 || hsmJvm.indexOf("Oracle") >= 0)
							{
								c1 = Class.forName("sun.security.pkcs11.SunPKCS11").getConstructor(new Class[] { InputStream.class });
								hsmProvider = (AuthProvider)c1.newInstance(new Object[] { getKeyStoreStream() });
							}
								
							// A provider with no entries is treated like a missing one (101).
							if (hsmProvider != null && !hsmProvider.isEmpty())
							{
								Security.addProvider(hsmProvider);

								if(hsmJvm.indexOf("IBM") >= 0)
								{
									myKS = KeyStore.getInstance("PKCS11IMPLKS", hsmProvider);
								}
								else if(hsmJvm.indexOf("Sun") >= 0 || hsmJvm.indexOf("Oracle") >= 0)
								{
									myKS = KeyStore.getInstance("sun.security.pkcs11.SunPKCS11", hsmProvider);
								}

								if (myKS == null)
								{
									la = 3045;
									LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
									return la;
								}
							
								myKS.load(null, tokenPin.toCharArray());
								keyStore = myKS;
								LogUtil.log(logger, "KeyStore loaded successfully", Level.ERROR);
							}
							else
							{
								la = 101;
								LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
								return la;
							}
						}
						catch(ProviderException pex)
						{
							la = 168;
							LogUtil.log(logger, pex.getMessage(), Level.ERROR);
							return la;
						}
						catch(NoSuchAlgorithmException nsaex)
						{
							la = 168;
							LogUtil.log(logger, nsaex.getMessage(), Level.ERROR);
							return la;
						}
						catch(CertificateException cex)
						{
							la = 168;
							LogUtil.log(logger, cex.getMessage(), Level.ERROR);
							return la;
						}
						catch(IOException ioex)
						{
							la = 168;
							LogUtil.log(logger, ioex.getMessage(), Level.ERROR);
							return la;
						}
						catch(Exception ex)
						{
							la = 168;
							LogUtil.log(logger, ex.getMessage(), Level.ERROR);
							return la;
						}
					}
					break;
				}
				
				// Reached for code 100, meaning a type that getKeyStoreCode does not know.
				default:
				{
					la = 234;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
					return la;
				} 
				
			} 
			
		}catch (KeyStoreException kse)
		{
			// Errors not handled inside a case end up here: 231 for store, algorithm and
			// certificate errors, 245 for anything else. Each of these sets keyStore to null.
			la = 231;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, kse.toString(), Level.ERROR);
			keyStore = null;
			return la;
		}
		catch (NoSuchAlgorithmException nsaex)
		{				
			la = 231;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, nsaex.toString(), Level.ERROR);
			keyStore = null;
			return la;
		}
		catch (CertificateException ce)
		{
			la = 231;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, ce.toString(), Level.ERROR);
			keyStore = null;
			return la;
		}
		catch (Exception generalException)
		{
			la = 245;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, generalException.toString(), Level.ERROR);
			keyStore = null;
			return la;
		}

		System.out.println("before list certificates");
		// Runs after each case that reached its break, and replaces certificateMap with the
		// listing from the new store; the "Signing" argument and pinAlways are passed through.
		certificateMap=CertificateLister.listCertificates(JSign.getKeyStoreType(),keyStore,JSign.getStorePassword(),"Signing",new com.tcs.jie.utils.ErrorCatalog(),pinAlways);

		// A null listing turns the load into a failure (231) but leaves keyStore loaded.
		if(certificateMap==null)
		{
			la=231;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
		}
		else
			la=0;

		return la;
	}
	
	/**
	 * Picks the signing certificate without UI. The issuer DN is converted to the EMAILADDRESS=
	 * spelling, and the serial is normalised through BigInteger: input "00AB1f" becomes "ab1f", so
	 * the lookup key is that DN, "_", then "ab1f". On a match, the DN, serial and alias go into
	 * certParams and the certificate into selectedCertDetails.
	 */
	public boolean setSigningCertFromStore(String strIssuerDN, String strSerialNo)
	{
		LogUtil.log(logger, "In Jsign setSigningCertFromStore()", Level.DEBUG);

		if (strIssuerDN == null || strIssuerDN.length() <= 0)
		{
			errorStatus.setErrorCode(240);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		if (strSerialNo == null || strSerialNo.length() <= 0)
		{
			errorStatus.setErrorCode(241);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		String strParsedIssuerDN = convertDnFormat(strIssuerDN, 2);

		if (certParams == null
				|| (JSign.getKeyStoreType() == null || JSign
						.getKeyStoreType().length() <= 0))
		{
			errorStatus.setErrorCode(112);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		// A missing store only logs 161; errorStatus keeps its previous code.
		if (keyStore == null )
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(161), Level.ERROR);
			keyStore = null;
			return false;
		}

		if (certificateMap == null || certificateMap.size() <= 0)
		{
			errorStatus.setErrorCode(246);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		String strBigSerialNo = null;
		try
		{
			// Parsing in base 16 and printing in base 16 drops leading zeros and lowercases
			// letters; non-hex input records 149.
			BigInteger biSerialNo = new BigInteger(strSerialNo, 16);
			strBigSerialNo = biSerialNo.toString(16);
		} catch (NumberFormatException nfe)
		{
			errorStatus.setErrorCode(149);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		String certificateKey = strParsedIssuerDN + "_"	+ strBigSerialNo;

		CertificateEntry certEntry = (CertificateEntry) (certificateMap.get(certificateKey));

		if (certEntry == null)
		{
			errorStatus.setErrorCode(536);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		// Set the values in certParams
		certParams.setSerialNumber(strBigSerialNo);
		certParams.setIssuerDN(strParsedIssuerDN);
		certParams.setAlias(certEntry.getAlias());

		// The details are copied only after certParams has been updated, so if this step fails,
		// certParams already names the new certificate.
		boolean flag = setSelectedCertDetails(certEntry.getCertificate());
		if (!flag)
			return false;

		errorStatus.setErrorCode(0);
		return true;
	}
	
	/**
	 * Clears the current issuer and serial, shows the selection dialog over certificateMap with
	 * this object, and accepts the choice only if certParams holds a non-empty issuer DN and
	 * serial afterwards. certParams is written before the null check below, so it must already
	 * exist, which the constructor ensures.
	 */
	public boolean selectSigningCertFromUI()
	{

		certParams.setIssuerDN(null);
		certParams.setSerialNumber(null);		
		LogUtil.log(logger, "In Jsign selectSigningCertFromUI()", Level.DEBUG);

		if (certParams == null
				|| (JSign.getKeyStoreType() == null || JSign
						.getKeyStoreType().length() <= 0))
		{
			errorStatus.setErrorCode(112);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		if (keyStore == null)
		{
			errorStatus.setErrorCode(231);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		
		
		JFrame jf=null;
		
		if (certificateMap == null || certificateMap.size() <= 0)
		{
			errorStatus.setErrorCode(246);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		CertificateSelectionDialog csd = new CertificateSelectionDialog(
				jf, certificateMap, this);

		// A closed or cancelled dialog records 135.
		if (csd.isCancelled())
		{
			errorStatus.setErrorCode(135);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
			return false;
		}

		if (certParams.getIssuerDN() == null
				|| certParams.getIssuerDN().length() <= 0
				|| certParams.getSerialNumber() == null
				|| certParams.getSerialNumber().length() <= 0)
		{
			errorStatus.setErrorCode(501);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		
		// With pinAlways, the map is dropped after a choice, so a new load is needed before the
		// next selection.
		if(isPinAlways())
			certificateMap=null;

		csd.dispose();

		// For JKS, it also asks for the key password through a PinCallbackHandler and stores it as
		// tokenPin; an empty answer records 135.
		if (JSign.getKeyStoreType()
				.equals("JKS"))
		{

			PinCallbackHandler callbackHandler;
			callbackHandler = new PinCallbackHandler("JKS");
			callbackHandler.showDialog();
			String jksPin = callbackHandler.getPin();

			if (jksPin == null || jksPin.length() <= 0)
			{
				errorStatus.setErrorCode(135);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
				return false;
			}
			JSign.setTokenPin(jksPin);
		}

		errorStatus.setErrorCode(0);
		return true;
	}
	
	/**
	 * Same flow as selectSigningCertFromUI, but on success returns the Base64 of certificateChain
	 * element 0. That is null unless loadCertificateChain has run for the chosen certificate.
	 */
	public String getSigningCertificateFromUI()
	{

		certParams.setIssuerDN(null);
		certParams.setSerialNumber(null);		
		LogUtil.log(logger, "In Jsign selectSigningCertificateFromUI()", Level.DEBUG);

		if (certParams == null
				|| (JSign.getKeyStoreType() == null || JSign
						.getKeyStoreType().length() <= 0))
		{
			errorStatus.setErrorCode(112);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		if (keyStore == null)
		{
			errorStatus.setErrorCode(231);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}
		
		
		JFrame jf=null;
		
		if (certificateMap == null || certificateMap.size() <= 0)
		{
			errorStatus.setErrorCode(246);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}

		CertificateSelectionDialog csd = new CertificateSelectionDialog(
				jf, certificateMap, this);

		if (csd.isCancelled())
		{
			errorStatus.setErrorCode(135);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
			return null;
		}

		if (certParams.getIssuerDN() == null
				|| certParams.getIssuerDN().length() <= 0
				|| certParams.getSerialNumber() == null
				|| certParams.getSerialNumber().length() <= 0)
		{
			errorStatus.setErrorCode(501);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}
		
		if(isPinAlways())
			certificateMap=null;

		csd.dispose();

		if (JSign.getKeyStoreType().equals("JKS"))
		{

			PinCallbackHandler callbackHandler;
			callbackHandler = new PinCallbackHandler("JKS");
			callbackHandler.showDialog();
			String jksPin = callbackHandler.getPin();

			if (jksPin == null || jksPin.length() <= 0)
			{
				errorStatus.setErrorCode(135);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
				return null;
			}
			JSign.setTokenPin(jksPin);
		}

		errorStatus.setErrorCode(0);
		return this.getCertificateBase64();
	}

	/**
	 * Encodes the DER bytes of the first chain certificate to Base64. Any failure, including a
	 * chain that was never loaded, is logged and returns null.
	 */
	String getCertificateBase64() 
	{
		try
		{
			byte[] bb= certificateChain[0].getEncoded();
			return new String(Base64Encoder.encode(bb));
		}
		catch(Exception e)
		{
			LogUtil.log(logger, e.getMessage(), Level.INFO);
			return null;
		}
	}
	
	/**
	 * Takes the chain stored under the alias. Any exception falls back to a one-element chain
	 * holding signingCert; a null result, as for an unknown alias, is stored as null without that
	 * fallback.
	 */
	void loadCertificateChain(X509Certificate signingCert,String alias)
	{
		try
		{
			certificateChain=(X509Certificate[]) keyStore.getCertificateChain(alias);
		}
		catch(Exception e)
		{
			certificateChain=new X509Certificate[1];
			certificateChain[0]=signingCert;
		}
	}

	/**
	 * Copies the principals, names, hex serial and validity strings from the certificate, then its
	 * Base64 DER encoding. Unless the license's key-usage check is "Y", it also derives a
	 * key-usage code from bits 0 to 2 of the X.509 key usage extension: all three set gives 3;
	 * otherwise bit 0 gives 1, bit 2 gives 2, and neither gives 100 with a logged message.
	 */
	boolean setSelectedCertDetails(X509Certificate signingCert)
	{
		LogUtil.log(logger, "In Jsign setSelectedCertDetails()", Level.DEBUG);

		// Created on first use and then reused, so any field not set below keeps its value from an
		// earlier certificate.
		if (selectedCertDetails == null)
			selectedCertDetails = new SelectedCertDetails();

		if (signingCert == null)
		{
			errorStatus.setErrorCode(108);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}
		selectedCertDetails.setIssuerPrincipal(signingCert
		.getIssuerX500Principal());

		selectedCertDetails.setSubjectPrincipal(signingCert
				.getSubjectX500Principal());

		selectedCertDetails.setIssuerName(signingCert
				.getIssuerDN().toString());

		selectedCertDetails.setSubjectName(signingCert
				.getSubjectDN().toString());

		// Lowercase hex without leading zeros, the same form setSigningCertFromStore builds for
		// map keys.
		selectedCertDetails.setSerialNumber(signingCert
				.getSerialNumber().toString(16));

		selectedCertDetails.setNotAfter(signingCert
				.getNotAfter().toString());

		selectedCertDetails.setNotBefore(signingCert
				.getNotBefore().toString());

		String certStr = null;
		try
		{
			certStr = Base64Encoder.encode(signingCert.getEncoded());

		} catch (CertificateEncodingException cex)
		{
			errorStatus.setErrorCode(1010);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, cex.toString(), Level.ERROR);
			return false;
		}

		if (certStr == null)
		{
			errorStatus.setErrorCode(238);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		selectedCertDetails.setEncodedCertificate(certStr);

		// Now setting KeyUsage
		if (!LicenseValidator.getKeyUsageCheck().equals("Y"))
		{
			boolean[] keyUsage = signingCert.getKeyUsage();
			boolean[] enabledKeyUsages = new boolean[3];

			// A missing extension is only logged here. The three reads below then throw, are
			// caught, and leave every flag false, so the code ends up as 100.
			if (keyUsage == null || keyUsage.length <= 0)
			{
				selectedCertDetails.setKeyUsage(100);
				String strMessage = com.tcs.jie.utils.ErrorCatalog.getMessage(514);
				LogUtil.log(logger, strMessage, Level.ERROR);
				strMessage = com.tcs.jie.utils.ErrorCatalog.getMessage(701);
				LogUtil.log(logger, strMessage, Level.INFO);
			}

			// Each bit is read in its own try, so a shorter array clears only the bits it lacks.
			try
			{
				enabledKeyUsages[0] = keyUsage[0];
			} catch (Exception ex)
			{
				enabledKeyUsages[0] = false;
				ex.printStackTrace();
				LogUtil.log(logger, ex.getLocalizedMessage(), Level.INFO);
			}
			try
			{
				enabledKeyUsages[1] = keyUsage[1];
			} catch (Exception ex)
			{
				enabledKeyUsages[1] = false;
				ex.printStackTrace();
				LogUtil.log(logger, ex.getLocalizedMessage(), Level.INFO);
			}
			try
			{
				enabledKeyUsages[2] = keyUsage[2];
			} catch (Exception ex)
			{
				enabledKeyUsages[2] = false;
				ex.printStackTrace();
				LogUtil.log(logger, ex.getLocalizedMessage(), Level.INFO);
			}

			// Example: bits [true, false, true] are not all set but bit 0 is, so the code is 1;
			// [false, false, true] gives 2.
			if (enabledKeyUsages[0]
					&& enabledKeyUsages[1]
					&& enabledKeyUsages[2])
			{
				selectedCertDetails.setKeyUsage(3);
			} else if (enabledKeyUsages[0])
			{
				selectedCertDetails.setKeyUsage(1);
			} else if (enabledKeyUsages[2])
			{
				selectedCertDetails.setKeyUsage(2);
			} else
			{
				selectedCertDetails.setKeyUsage(100);
				String strMessage = com.tcs.jie.utils.ErrorCatalog.getMessage(514);
				LogUtil.log(logger, strMessage, Level.ERROR);
				strMessage = com.tcs.jie.utils.ErrorCatalog.getMessage(701);
				LogUtil.log(logger, strMessage, Level.INFO);
			}
		}
		return true;
	}

	static String getCertsFolderPath()
	{
		return certsFolderPath;
	}

	/**
	 * An empty or null path logs 1020 and keeps the old value; the static block sets the default
	 * from PathConstants.
	 */
	public static boolean setCertsFolderPath(String certsFolderPath)
	{
		LogUtil.log(logger, "In Jsign setCertsFolderPath()", Level.DEBUG);
		if (certsFolderPath == null || certsFolderPath.length() <= 0)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(1020), Level.ERROR);
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(720), Level.INFO);
			return false;
		}
		JSign.certsFolderPath = certsFolderPath;
		return true;
	}

	static String getCRLFolderPath()
	{
		return crlFolderPath;
	}

	/**
	 * Same rules as setCertsFolderPath, logging 113 on empty input.
	 */
	public static boolean setCRLFolderPath(String crlFolderPath)
	{
		LogUtil.log(logger, "In Jsign setCRLFolderPath()", Level.DEBUG);
		if (crlFolderPath == null || crlFolderPath.length() <= 0)
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(113), Level.ERROR);
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(721), Level.INFO);
			return false;
		}
		JSign.crlFolderPath = crlFolderPath;
		return true;
	}

	KeyStore getKeyStore()
	{
		return keyStore;
	}

	static String getKeyStoreType()
	{
		return keyStoreType;
	}

	/**
	 * Returns the stream only for types that take one; WINDOWS-MY and HSMSafeNet get null even if
	 * a stream was set.
	 */
	static InputStream getKeyStoreStream()
	{
		if (keyStoreType != null)
		{
			if (keyStoreType.equals("HSMIBM")||keyStoreType.equals("PKCS12")
					|| keyStoreType.equals("Mozilla")
					|| keyStoreType.equals("JKS")
					|| keyStoreType.equals("PKCS11"))
				return keyStoreStream;
			else
				return null;
		} else
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(103), Level.ERROR);
			return null;
		}
	}

	/**
	 * HSMIBM and WINDOWS-MY get null here, although loadKeyStore case 7 reads the field directly.
	 */
	public static String getTokenPin()
	{
		if (keyStoreType != null)
		{
			if (keyStoreType.equals("PKCS12")
					|| keyStoreType.equals("PKCS11")
					|| keyStoreType.equals("Mozilla")
					|| keyStoreType.equals("HSMSafeNet")
					|| keyStoreType.equals("JKS"))
				return tokenPin;
			else
				return null;
		} else
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(103), Level.ERROR);
			return null;
		}
	}

	/**
	 * JKS returns its own store password; PKCS11, PKCS12, HSMSafeNet and Mozilla return tokenPin;
	 * other types get null. This is the password passed to the certificate listing.
	 */
	static String getStorePassword()
	{
		if (keyStoreType != null)
		{
			if (keyStoreType.equals("JKS"))
				return storePassword;
			else if (keyStoreType.equals("PKCS11")
					|| keyStoreType.equals("PKCS12")
					|| keyStoreType.equals("HSMSafeNet")
					|| keyStoreType.equals("Mozilla"))
				return tokenPin;
			else
				return null;
		} else
		{
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(103), Level.ERROR);
			return null;
		}
	}

	String getProviderName()
	{
		return providerName;
	}

	/**
	 * Accepts only names the registry knows. Otherwise the old name stays and 1033 is logged, or
	 * 101 for an empty name.
	 */
	boolean setProviderName(String providerName)
	{
		if (providerName != null && providerName.length() > 0)
		{
			if (providerRegistry != null
					&& providerRegistry.getProvider(providerName) != null)
			{
				JSign.providerName = providerName;
				return true;
			}
			else
			{
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(1033), Level.ERROR);
				return false;
			}
		}
		LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(101), Level.ERROR);
		return false;
	}

	static boolean isPinAlways()
	{
		return pinAlways;
	}

	/**
	 * Rejoins the comma-split DN and swaps the spelling of the e-mail attribute: mode 1 turns "
	 * EMAILADDRESS=" into " E=", and mode 2 does the reverse. Only attributes preceded by a space
	 * change. Example: "CN=A, EMAILADDRESS=x" in mode 1 gives "CN=A, E=x". Modes other than 1 and
	 * 2, and a null DN, give null.
	 */
	private String convertDnFormat(String dn, int formatFlag)
	{
		if (formatFlag < 1 || formatFlag > 2)
		{
			LogUtil.log(logger, "Invalid conversion parameter", Level.DEBUG);
			return null;
		}

		if (dn == null)
		{
			LogUtil.log(logger, "Null input parameter", Level.DEBUG);
			return null;
		}

		ArrayList nameList = new ArrayList();
		// StringTokenizer skips empty tokens, so "a,,b" comes back as "a,b".
		StringTokenizer st = new StringTokenizer(dn, ",");

		while (st.hasMoreTokens())
		{
			nameList.add(st.nextToken());
		}

		int lastToken = nameList.size() - 1;
		String tempStr = "";
		for (int i = 0; i <= lastToken; i++)
		{
			tempStr += ((String) nameList.get(i)).concat(",");
		}

		// Each token received a trailing comma; after trimming, the last character is that comma,
		// and it is removed.
		tempStr = tempStr.trim();
		tempStr = tempStr.substring(0, tempStr.length() - 1);

		if (tempStr.equals(", "))
		{
			int indx = tempStr.lastIndexOf(",");
			String prefix = tempStr.substring(0, indx);
			String postfix = tempStr.substring(indx + 1, tempStr.length());
			tempStr = prefix + ", " + postfix;
		}

		// replaceAll takes a regular expression, but the patterns here contain no special
		// characters.
		switch (formatFlag)
		{
			case 1:
				tempStr = tempStr.replaceAll(" EMAILADDRESS=", " E=");
				break;

			case 2:
				tempStr = tempStr.replaceAll(" E=", " EMAILADDRESS=");
				break;

			default:
				return null;
		}

		return tempStr;
	}

	String getRandomNumber()
	{
		return randomNumber;
	}

	/**
	 * Makes timestamping permanent for this instance. sessionState goes to 0 first, so
	 * setTimestampEnabled(true) takes its forced branch, records 157 and returns false; this
	 * method still returns true and leaves 157 on errorStatus until the next call that records a
	 * code. The data must be given afterwards for the suffix to be added.
	 */
	public boolean setRandomNumber(String randomNumber)
	{
		if (randomNumber == null || randomNumber.length() <= 0)
		{
			errorStatus.setErrorCode(155);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return false;
		}

		sessionState = 0;
		this.setTimestampEnabled(true);
		this.randomNumber = randomNumber;
		return true;
	}
	
	
	/**
	 * Interactive setup of a PKCS#11 token store, driven by pkcs11.cfg in the user's home
	 * directory, in three phases of three tries each. First it obtains a slot, either from the
	 * device dialog (which also writes the file) or from the file through resolveSlot. Then it
	 * builds the provider config with that slot and a disabledMechanisms block. Finally it sets
	 * the config as the stream, asks for the PIN unless pinAlways is on or a login is kept, and
	 * calls setKeyStoreType("PKCS11"). A cancel gives 135; exhausted tries give 3057 or 3062.
	 */
	public boolean loadPkcs11Token() 
	{
		String pkcs11Path=null;
		String pkcs11ConfigString = null;
		PasswordDialog pd;
		String tPass=null;
		long slotNo=-1;
		certificateMap=null;
		// Clearing the map first means no earlier store's certificates stay selectable if this
		// load fails.
		String pkcsConfigPath= System.getProperty("user.home")+File.separator+"pkcs11.cfg";
		
		File configFile=new File(pkcsConfigPath);
				
		// Without the file, the first dialog writes it; the next loop reads the name and library
		// back and appends the slot from the dialog.
		if(!configFile.isFile()) //pkcs11.cfg file is not present
		{
			int tryCount;

			for(tryCount=0;tryCount<3;tryCount++)
			{
				// Any value that is neither negative nor 135 is taken as the slot.
				slotNo =loadSlotFromDialog("PKCS11");		         		
				if(slotNo<0)
				{
					JOptionPane.showMessageDialog(null,"Unable to find slot for the Token."
							+"\n"+"Ensure smartcard services are started."+"\n"
							+"Please check whether the dll path is correct or not."
							+"\n"+"No of Tries left : "+(3-tryCount-1),"Wrong Slot Number",JOptionPane.ERROR_MESSAGE);
					if(tryCount==3-1)
					{
						errorStatus.setErrorCode(3057);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				else if(slotNo==135)
				{
					errorStatus.setErrorCode(135);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
					return false;
				}
				break;
			}//end of for
			
			//Now  loading the configString
			
			for(tryCount=0;tryCount<3;tryCount++)
			{
				String strConfigFile=System.getProperty("user.home")+File.separator+"pkcs11.cfg";
				pkcs11ConfigString= readConfigEntry(strConfigFile,"PKCS11");
					
				// If the file still has no usable entry, the dialog runs again and the loop
				// retries the read.
				if(pkcs11ConfigString==null || pkcs11ConfigString.length()<=0)
				{
					//no pkcs11 entry found in pkcs11.cfg file
					slotNo=loadSlotFromDialog("PKCS11");
					if(slotNo<0)
					{
						JOptionPane.showMessageDialog(null,"Unable to find slot for the Token.\nEnsure smartcard services are started.\nPlease check whether the dll path is correct or not.\nNo of Tries left : "+(3-tryCount-1),"Wrong Slot Number",JOptionPane.ERROR_MESSAGE);
						if(tryCount==3-1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							return false;
						}
					}
					else if(slotNo==135)
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				//following part is common when pkcs11 entry is found and slot is properly set
				String slotStr="slot="+slotNo;
				// Example: the read text "name=T\nlibrary=/p/lib.so\n" with slot 0 becomes those
				// lines, then "slot=0", then a disabledMechanisms block listing CKM_SHA1_RSA_PKCS,
				// one entry per line.
				pkcs11ConfigString=pkcs11ConfigString+slotStr+"\ndisabledMechanisms ={\nCKM_SHA1_RSA_PKCS\n}\n";
				break;
			}//for
			
			// Each try sets a fresh stream, because a load consumes the previous one.
			for(tryCount=0;tryCount<3;tryCount++)
			{
				if(!this.setKeyStoreStream(new ByteArrayInputStream(pkcs11ConfigString.getBytes())))
				{
					JOptionPane.showMessageDialog(null,"Unable to set the Token certificate"+"\n"+"No of Tries left : "+(3-tryCount-1),"Unable to set Token",JOptionPane.ERROR_MESSAGE);
					if(tryCount==3-1)
					{
						errorStatus.setErrorCode(3062 );
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				// Password Dialog will be displayed only if PinAlways=0(By Default) AND not loggedIn
				if(!JSign.isPinAlways() && !JSign.loggedIn)
				{  
					//Setting tokenPin
					
					pd=new PasswordDialog(null);
					pd.setVisible(true);

					if(pd.isCancelled())
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						pd.dispose();
						return false;
					}
					
					tPass=pd.getPassword();
					if(tPass==null || tPass.length()<=0)
					{
						JOptionPane.showMessageDialog(null,"Null password entered\nNo of Tries left before the token gets locked :"+(3-tryCount-1),"Null password",JOptionPane.ERROR_MESSAGE);
						if(tryCount==3-1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
							pd.dispose();
							return false;
						}
						continue;
					}
					// setTokenPin fails only on null or empty input, which the check just above
					// already rejects.
					if(!this.setTokenPin(tPass))
					{
						JOptionPane.showMessageDialog(null,"Wrong password/Null password entered\nNo of Tries left before the token gets locked :"+(3-tryCount-1),"Wrong/Null password",JOptionPane.ERROR_MESSAGE);
						if(tryCount==3-1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
							pd.dispose();
							return false;
						}
						continue;
					}
					pd.dispose();
				}
				// setKeyStoreType copies the PIN into storePassword and loads. With session login
				// "Y", a success marks the session logged in, so later calls skip the PIN dialog.
				if(this.setKeyStoreType("PKCS11"))
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
						JSign.loggedIn=true;
					errorStatus.setErrorCode(0);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
					return true;
				}
				else
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
						JSign.loggedIn=false;

					// With pinAlways, a failed load may come from a cancelled login prompt; token
					// is the handler of that attempt.
					if(JSign.isPinAlways() && token.isCancelled())
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						token.dispose();
						return false;
					}
					
					JOptionPane.showMessageDialog(null,"Wrong password/Null password entered\nNo of Tries left before the token gets locked :"+(3-tryCount-1),"Wrong/Null password",JOptionPane.ERROR_MESSAGE);
					if(tryCount==3-1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
				} 
			} 	
			return true;
		}//if !configFile.isFile()
		else
		{
			int tryCount;
			
			// With the file present, each try reads the name and library. A missing entry sends
			// the user to the dialog; otherwise the slot comes from the library path through
			// resolveSlot, with the dialog as the fallback.
			for(tryCount=0;tryCount<3;tryCount++)
			{
				pkcs11ConfigString=readConfigEntry(pkcsConfigPath,"PKCS11");
				if(pkcs11ConfigString==null || pkcs11ConfigString.length()<=0)
				{
					//no pkcs11 entry found in pkcs11.cfg file
					slotNo=loadSlotFromDialog("PKCS11");
					if(slotNo<0)
					{
						JOptionPane.showMessageDialog(null,"Unable to find slot for the Token.\nEnsure smartcard services are started.\nPlease check whether the dll path is correct or not.\nNo of Tries left : "+(3-tryCount-1),"Wrong Slot Number",JOptionPane.ERROR_MESSAGE);
						if(tryCount==3-1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							return false;
						}
					}
					else if(slotNo==135)
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				// if slot not found.
				try
				{
					// The library path is read a second time here, separately from
					// readConfigEntry, to resolve the slot.
					PropertyResourceBundle prb=new PropertyResourceBundle(new FileInputStream(pkcsConfigPath));
					pkcs11Path=prb.getString("library").trim();
					if(pkcs11Path==null || pkcs11Path.length()<=0)
					{
						slotNo=loadSlotFromDialog("PKCS11");
						if(slotNo<0)
						{
							JOptionPane.showMessageDialog(null,"Unable to find slot for the Token.\nEnsure smartcard services are started.\nPlease check whether the dll path is correct or not.\nNo of Tries left : "+(3-tryCount-1),"Wrong Slot Number",JOptionPane.ERROR_MESSAGE);
							if(tryCount==3-1)
							{
								errorStatus.setErrorCode(3062);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
								return false;
							}
						}
						else if(slotNo==135)
						{
							errorStatus.setErrorCode(135);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							return false;
						}
						continue;
					}
					slotNo=resolveSlot(pkcs11Path);
					if(slotNo <0 )
					{
						// When resolving fails, the dialog rewrites the file and the loop starts
						// over, so the next try resolves from the new library path. On the last
						// try this ends in 3062 even after a good dialog.
						slotNo=loadSlotFromDialog("PKCS11");
						if(slotNo<0)
						{
							JOptionPane.showMessageDialog(null,"Unable to find slot for the Token.\nEnsure smartcard services are started.\nPlease check whether the dll path is correct or not.\nNo of Tries left : "+(3-tryCount-1),"Wrong Slot Number",JOptionPane.ERROR_MESSAGE);
							if(tryCount==3-1)
							{
								errorStatus.setErrorCode(3062);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
								return false;
							}
							continue;
						}
						else if(slotNo==135)
						{
							errorStatus.setErrorCode(135);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							return false;
						}
						if(tryCount==3-1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							return false;
						}
						continue;
					}
				}
				catch(Exception e)
				{
					// Any read or resolve error costs one try.
					JOptionPane.showMessageDialog(null,"Unable to find slot for the Token"+"\n"+"No of Tries left : "+(3-tryCount-1),"Wrong Slot Number",JOptionPane.ERROR_MESSAGE);
					if(tryCount==3-1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				//following part is common when pkcs11 entry is found and slot is properly set
				String slotStr="slot="+slotNo;
				
				pkcs11ConfigString=pkcs11ConfigString+slotStr+"\ndisabledMechanisms ={\nCKM_SHA1_RSA_PKCS\n}\n";
				break;
			}//for

			for(tryCount=0;tryCount<3;tryCount++)
			{
				if(!this.setKeyStoreStream(new ByteArrayInputStream(pkcs11ConfigString.getBytes())))
				{
					JOptionPane.showMessageDialog(null,"Unable to set the Token certificate"+"\n"+"No of Tries left : "+(3-tryCount-1),"Unable to set Token",JOptionPane.ERROR_MESSAGE);
					if(tryCount==3-1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				// Password Dialog will be displayed only if PinAlways=0(By Default) AND not loggedIn
				if(!JSign.isPinAlways() && !JSign.loggedIn)
				{  
					//Setting tokenPin
					
					pd=new PasswordDialog(null);
					pd.setVisible(true);

					if(pd.isCancelled())
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						pd.dispose();
						return false;
					}
					
					tPass=pd.getPassword();
					if(tPass==null || tPass.length()<=0)
					{
						JOptionPane.showMessageDialog(null,"Null password entered\nNo of Tries left before the token gets locked :"+(3-tryCount-1),"Null password",JOptionPane.ERROR_MESSAGE);
						if(tryCount==3-1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
							pd.dispose();
							return false;
						}
						continue;
					}
					if(!this.setTokenPin(tPass))
					{
						JOptionPane.showMessageDialog(null,"Wrong password/Null password entered\nNo of Tries left before the token gets locked :"+(3-tryCount-1),"Wrong/Null password",JOptionPane.ERROR_MESSAGE);
						if(tryCount==3-1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
							pd.dispose();
							return false;
						}
						continue;
					}
					pd.dispose();
				}
				if(this.setKeyStoreType("PKCS11"))
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
						JSign.loggedIn=true;
					errorStatus.setErrorCode(0);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
					// On success the loop ends and the method returns true; a failure on the last
					// try returns false instead.
					break;
				}
				else
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
						JSign.loggedIn=false;

					if(JSign.isPinAlways() && token.isCancelled())
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						token.dispose();
						return false;
					}
					JOptionPane.showMessageDialog(null,"Wrong password/Null password entered\nNo of Tries left before the token gets locked :"+(3-tryCount-1),"Wrong/Null password",JOptionPane.ERROR_MESSAGE);
					if(tryCount==3-1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
				} 
			}
			return true;
		}//else       		
	}
	
	
	
	/**
	 * Follows the same three-phase flow as loadPkcs11Token, for the "Mozilla" config entry, which
	 * also needs nssArgs. The differences: with the file present, the slot is fixed at 2. The
	 * password dialog appears only while promptPassword is true, so the first attempt tries
	 * loadMozillaKeyStore with the current password. A trial failure other than 232 sends the user
	 * back to the device dialog and rebuilds the config text.
	 */
	public boolean loadMozillaToken() 
	{
		String mozillaConfigString = null;
		PasswordDialog pd;
		String tPass = null;
		long slotNo = -1;
		JFrame jFrame = null;
		certificateMap = null;
					 
		String mozillaConfigPath = System.getProperty("user.home") + File.separator + "pkcs11.cfg";
		File configFile=new File(mozillaConfigPath);	 	   		
		
		if(!configFile.isFile()) //pkcs11.cfg file is not present
		{	 	
			int tryCount;

			for(tryCount = 0; tryCount < 3; tryCount++)
			{
				slotNo =loadSlotFromDialog("Mozilla");		         		
				
				if(slotNo < 0)
				{
					JOptionPane.showMessageDialog(null,
					"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
					"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
					"Wrong Input",JOptionPane.ERROR_MESSAGE);
					
					if(tryCount == 3 - 1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				else if(slotNo == 135)
				{
					errorStatus.setErrorCode(135);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
					return false;
				}
				break;
			}
			
			for(tryCount = 0; tryCount < 3; tryCount++)
			{
				String strConfigFile = System.getProperty("user.home") + File.separator + "pkcs11.cfg";
				
				mozillaConfigString = readConfigEntry(strConfigFile,"Mozilla");
					
				if(mozillaConfigString == null || mozillaConfigString.length() <= 0)
				{
					slotNo=loadSlotFromDialog("Mozilla");
				
					if(slotNo < 0)
					{
						JOptionPane.showMessageDialog(null,
						"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
						"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
						"Wrong Input",JOptionPane.ERROR_MESSAGE);
						
						if(tryCount == 3 - 1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							return false;
						}
					}
					else if(slotNo == 135)
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}

				//following part is common when pkcs11 entry is found and slot is properly set
				String slotStr = "slot="+ slotNo;
				mozillaConfigString = mozillaConfigString + slotStr + "\ndisabledMechanisms ={\nCKM_SHA1_RSA_PKCS\n}\n";
				break;
			} 
				
			for(tryCount = 0; tryCount < 3; tryCount++)
			{
				if(!setKeyStoreStream(new ByteArrayInputStream(mozillaConfigString.getBytes())))
				{
					JOptionPane.showMessageDialog(null,
					"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
					"Wrong password or Wrong dll path provided.\nNo of Tries left : "+(3 - tryCount - 1),
					"Wrong Input",JOptionPane.ERROR_MESSAGE);

					if(tryCount == 3 - 1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}

				// Password Dialog will be displayed only if PinAlways=0(By Default) AND not loggedIn
				if(!JSign.isPinAlways() && !JSign.loggedIn)
				{  
					//Setting tokenPin
					pd = new PasswordDialog(null);
							
					// With promptPassword false, the dialog object is created but not shown, and
					// the load uses whatever PIN is already set.
					if(JSign.promptPassword)
					{
						pd.setVisible(true);

						if(pd.isCancelled())
						{
							errorStatus.setErrorCode(135);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							pd.dispose();
							return false;
						}
					
						tPass = pd.getPasswordString();

						if(tPass==null || tPass.length() <= 0)
						{
							JOptionPane.showMessageDialog(null,
							"Null password provided.\nNo of Tries left : " + (3 - tryCount - 1),
							"Wrong Input",JOptionPane.ERROR_MESSAGE);

							if(tryCount == 3 - 1)
							{
								errorStatus.setErrorCode(3062);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
								pd.dispose();
								return false;
							}
							continue;
						}

						if(!this.setTokenPin(tPass))
						{
							JOptionPane.showMessageDialog(null,
							"Null password provided.\nNo of Tries left : " + (3 - tryCount - 1),
							"Wrong Input",JOptionPane.ERROR_MESSAGE);

							if(tryCount == 3 - 1)
							{
								errorStatus.setErrorCode(3062);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
								pd.dispose();
								return false;
							}
							continue;
						}
					}
					
					long isKeystoreLoaded = -1;

					// loadMozillaKeyStore is a trial load that replaces keyStore; setKeyStoreType
					// below then loads once more through loadKeyStore case 4.
					isKeystoreLoaded = loadMozillaKeyStore();

					if(isKeystoreLoaded != 0)
					{
						if(isKeystoreLoaded == 232)
						{
							errorStatus.setErrorCode(232);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);

							// In this branch, the extra message appears only when no PIN has been
							// set.
							if(JSign.tokenPin == null)
							{
								JOptionPane.showMessageDialog(null,
								"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
								"Wrong password provided.\nNo of Tries left : " + (3 - tryCount - 1),
								"Wrong Input",JOptionPane.ERROR_MESSAGE);
							}
						}
						else
						{
							JOptionPane.showMessageDialog(null,
							"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
							"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
							"Wrong Input",JOptionPane.ERROR_MESSAGE);

							// The dialog rewrites pkcs11.cfg; the entry is then read back and
							// combined with the new slot.
							slotNo = loadSlotFromDialog("Mozilla");

							if(slotNo < 0)
							{
								JOptionPane.showMessageDialog(null,
								"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
								"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
								"Wrong Input",JOptionPane.ERROR_MESSAGE);

								if(tryCount == 3 - 1)
								{
									errorStatus.setErrorCode(3062);
									LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
									pd.dispose();
									return false;
								}
								continue;
							}
							else if(slotNo == 135)
							{
								errorStatus.setErrorCode(135);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
								pd.dispose();
								return false;
							}

							String strConfigFile = System.getProperty("user.home") + File.separator + "pkcs11.cfg";

							String newConfigString = readConfigEntry(strConfigFile,"Mozilla");

							// If the rewritten file still lacks the entry, one more dialog runs
							// and the try ends either way.
							if(newConfigString == null || newConfigString.length() <= 0)
							{
								long retrySlotNo = loadSlotFromDialog("Mozilla");

								if(retrySlotNo < 0)
								{
									JOptionPane.showMessageDialog(null,
									"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
									"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
									"Wrong Input",JOptionPane.ERROR_MESSAGE);

									if(tryCount == 3 - 1)
									{
										errorStatus.setErrorCode(3062);
										LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
										pd.dispose();
										return false;
									}
									continue;
								}
								else if(retrySlotNo == 135)
								{
									errorStatus.setErrorCode(135);
									LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
									pd.dispose();
									return false;
								}
								continue;
							}

							String slotStr = "slot="+ slotNo;
							mozillaConfigString = newConfigString + slotStr + "\ndisabledMechanisms ={\nCKM_SHA1_RSA_PKCS\n}\n";
						}
					}

					if(JSign.promptPassword)
					{
						pd.dispose();
					}

					// The trial load consumed the stream, so a fresh one is set before
					// setKeyStoreType loads again.
					setKeyStoreStream(new ByteArrayInputStream(mozillaConfigString.getBytes()));

					if(JSign.promptPassword)
					{
						// Re-applies the typed PIN after the trial load; this step is skipped
						// while no dialog is shown.
						setTokenPin(tPass);
					}
				}

				if(this.setKeyStoreType("Mozilla"))
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
					{
						JSign.loggedIn = true;
					}
					errorStatus.setErrorCode(0);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
					return true;
				}
				else
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
					{
						JSign.loggedIn = false;
					}

					if(JSign.isPinAlways() && token.isCancelled())
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						token.dispose();
						return false;
					}
					
					// Unlike loadPkcs11Token, a failed load before the last try shows no message
					// here and moves on to the next try.
					if(tryCount == 3 - 1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
				} 
			} 	
			return true;
		}
		else
		{
			int tryCount;		
			for(tryCount = 0; tryCount < 3; tryCount++)
			{
				mozillaConfigString = readConfigEntry(mozillaConfigPath, "Mozilla");

				if(mozillaConfigString == null || mozillaConfigString.length() <= 0)
				{
					slotNo=loadSlotFromDialog("Mozilla");
				
					if(slotNo < 0)
					{
						JOptionPane.showMessageDialog(null,
						"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
						"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
						"Wrong Input",JOptionPane.ERROR_MESSAGE);
						
						if(tryCount == 3 - 1)
						{
							errorStatus.setErrorCode(3062);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							return false;
						}
						continue;
					}
					else if(slotNo == 135)
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}

				// With the file present, the slot is not read from it. The value 2 is used, the
				// same value loadSlotFromDialog returns for this provider.
				slotNo = 2;//Default slotNo for Mozilla
				//following part is common when pkcs11 entry is found and slot is properly set
				String slotStr = "slot=" + slotNo;

				mozillaConfigString = mozillaConfigString + slotStr + "\ndisabledMechanisms ={\nCKM_SHA1_RSA_PKCS\n}\n";
				break;
			}

			for(tryCount = 0; tryCount < 3; tryCount++)
			{
				if(!this.setKeyStoreStream(new ByteArrayInputStream(mozillaConfigString.getBytes())))
				{
					JOptionPane.showMessageDialog(null,
					"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
					"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
					"Wrong Input",JOptionPane.ERROR_MESSAGE);

					if(tryCount == 3 - 1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
					continue;
				}
				// Password Dialog will be displayed only if PinAlways=0(By Default) AND not loggedIn
				if(!JSign.isPinAlways() && !JSign.loggedIn)
				{  
					//Setting tokenPin
					pd = new PasswordDialog(jFrame);

					if(JSign.promptPassword)
					{
						pd.setVisible(true);

						if(pd.isCancelled())
						{
							errorStatus.setErrorCode(135);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
							pd.dispose();
							return false;
						}

						tPass = pd.getPasswordString();

						if(tPass==null || tPass.length() <= 0)
						{
							JOptionPane.showMessageDialog(null,
							"Null password entered\nNo of Tries left before the token gets locked :"+(3 - tryCount - 1),
							"Null password",JOptionPane.ERROR_MESSAGE);
							
							if(tryCount == 3 - 1)
							{
								errorStatus.setErrorCode(3062);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
								pd.dispose();
								return false;
							}
							continue;
						}
	
						if(!this.setTokenPin(tPass))
						{
							JOptionPane.showMessageDialog(null,
							"Null password provided.\nNo of Tries left before the token gets locked :" + (3 - tryCount - 1),
							"Null password",JOptionPane.ERROR_MESSAGE);

							if(tryCount == 3 - 1)
							{
								errorStatus.setErrorCode(3062);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
								pd.dispose();
								return false;
							}
							continue;
						}
					}
	
					long isKeystoreLoaded = -1;
					// Same trial load as in the no-file branch above.
					isKeystoreLoaded = loadMozillaKeyStore();

					if(isKeystoreLoaded != 0)
					{
						if(isKeystoreLoaded == 232)
						{
							// A 232 turns the password dialog on from here on. When no PIN has
							// been set yet, the failed try is not counted (tryCount--), so the
							// user still gets three prompted attempts.
							promptPassword = true;
							errorStatus.setErrorCode(232);
							LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);

							if(JSign.tokenPin != null)
							{
								JOptionPane.showMessageDialog(null,
								"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
								"Wrong password provided.\nNo of Tries left : " + (3 - tryCount - 1),
								"Wrong Input",JOptionPane.ERROR_MESSAGE);
							}
							else
							{
								tryCount--;
							}
						}
						else
						{
							JOptionPane.showMessageDialog(null,
							"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
							"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
							"Wrong Input",JOptionPane.ERROR_MESSAGE);

							slotNo=loadSlotFromDialog("Mozilla");

							if(slotNo < 0)
							{
								JOptionPane.showMessageDialog(null,
								"Unable to load Mozilla Keystore.\nEnsure that Mozilla installed directory is set in PATH environment variable.\n" +
								"Wrong password or Wrong dll path provided.\nNo of Tries left : " + (3 - tryCount - 1),
								"Wrong Input",JOptionPane.ERROR_MESSAGE);

								if(tryCount == 3 - 1)
								{
									errorStatus.setErrorCode(3062);
									LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
									pd.dispose();
									return false;
								}
								continue;
							}
							else if(slotNo == 135)
							{
								errorStatus.setErrorCode(135);
								LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
								pd.dispose();
								return false;
							}
 
							String strConfigFile = System.getProperty("user.home") + File.separator + "pkcs11.cfg";

							String newConfigString = readConfigEntry(strConfigFile,"Mozilla");

							if(newConfigString == null || newConfigString.length() <= 0)
							{
								long retrySlotNo = loadSlotFromDialog("Mozilla");

								if(retrySlotNo < 0)
								{
									if(tryCount == 3 - 1)
									{
										errorStatus.setErrorCode(3062);
										LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);	
										pd.dispose();
										return false;
									}
									continue;
								}
								else if(retrySlotNo == 135)
								{
									errorStatus.setErrorCode(135);
									LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
									pd.dispose();
									return false;
								}
								continue;						 	
							}

							String slotStr = "slot=" + slotNo;
							mozillaConfigString = newConfigString + slotStr + "\ndisabledMechanisms ={\nCKM_SHA1_RSA_PKCS\n}\n";
						}
					}

					// A fresh stream again, since the trial load consumed the previous one.
					setKeyStoreStream(new ByteArrayInputStream(mozillaConfigString.getBytes()));

					if(JSign.promptPassword)
					{
						setTokenPin(tPass);
					}
				}
				if(this.setKeyStoreType("Mozilla"))
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
						JSign.loggedIn=true;

					errorStatus.setErrorCode(0);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
					break;
				}
				else
				{
					if(LicenseValidator.getSessionLoginCheck().equals("Y"))
					{
						JSign.loggedIn = false;
					}
					if(JSign.isPinAlways() && token.isCancelled())
					{
						errorStatus.setErrorCode(135);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						token.dispose();
						return false;
					}
					if(tryCount == 3 - 1)
					{
						errorStatus.setErrorCode(3062);
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						return false;
					}
				} 
			}
			return true;
		}       		
	}
		
	/**
	 * Reads name and library, plus nssArgs for "Mozilla", from a properties file and rebuilds them
	 * as key=value lines. Other keys, such as a slot line, are dropped so the caller can append
	 * its own: a file holding name=T, library=/x.so and slot=3 gives "name=T\nlibrary=/x.so\n". A
	 * missing key throws MissingResourceException, recorded as 517; a missing file records 3044.
	 */
	private String readConfigEntry(String configFilePath,String providerName)
	{
		if(configFilePath == null || configFilePath.length() <=0)
		{
			errorStatus.setErrorCode(3044);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}
		if(providerName==null || providerName.length()<=0)
		{
			errorStatus.setErrorCode(103);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return null;
		}
		
		String name=null;
		String library=null;
		String nssArgs=null;
		String nssArgsString=null;
		String libraryString=null;
		String nameString=null;
		String finalString=null;

		try
		{
			PropertyResourceBundle prb=new PropertyResourceBundle(new FileInputStream(configFilePath));
			name=prb.getString("name").trim();
			if(name==null || name.length()<=0)
			{
				errorStatus.setErrorCode(3035);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return null;
			}
			nameString ="name="+name;

			library=prb.getString("library").trim();
			if(library==null || library.length()<=0)
			{
				errorStatus.setErrorCode(3036);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return null;
			}
			libraryString="library="+library;

			// The provider string selects the layout; only "Mozilla" requires and adds nssArgs.
			if(providerName.equals("Mozilla"))
			{
				nssArgs=prb.getString("nssArgs").trim();
				if(nssArgs==null || nssArgs.length()<=0)
				{
					errorStatus.setErrorCode(3063);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
					return null;
				}
				nssArgsString="nssArgs="+nssArgs;
				finalString=nameString+"\n"+libraryString+"\n"+nssArgsString+"\n";
			}
			else
				finalString=nameString+"\n"+libraryString+"\n";
		}
		catch(FileNotFoundException fnfex)
		{
			errorStatus.setErrorCode(3044);
			LogUtil.log(logger, errorStatus.getErrorMessage()+fnfex.toString(), Level.ERROR);
			return null;
		}
		catch(IOException ioex)
		{
			errorStatus.setErrorCode(517);
			LogUtil.log(logger, errorStatus.getErrorMessage()+ioex.toString(), Level.ERROR);
			return null;
		}
		catch(Exception ex)
		{
			errorStatus.setErrorCode(517);
			LogUtil.log(logger, errorStatus.getErrorMessage()+ex.toString(), Level.ERROR);
			return null;
		}
		return finalString;
	}

	// Asks for the token settings, writes them to the user's pkcs11.cfg and
	// returns the slot to use, 135 on cancel or -1 on error
	private long loadSlotFromDialog(String providerName)
	{
		// Choosing a device resets the kept login, so the next load asks for the PIN again.
		loggedIn = false;
		JFrame frame = null;
		if(providerName == null || providerName.length() <= 0)
		{
			errorStatus.setErrorCode(103);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return -1;
		}

		// Cancellation and the entered values are read from the dialog after setVisible returns.
		SecurityDeviceDialog slotDialog = new SecurityDeviceDialog(frame, providerName);
		slotDialog.setVisible(true);
		if(slotDialog.isCancelled())
		{
			errorStatus.setErrorCode(135);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			slotDialog.dispose();
			return 135;
		}

		String tokenName = slotDialog.getTokenType();
		if(tokenName == null || tokenName.length() <= 0)
		{
			errorStatus.setErrorCode(3035);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			slotDialog.dispose();
			return -1;
		}
		String nameString = "name=" + tokenName;

		String library = slotDialog.getLibraryPath();
		if(library == null || library.length() <= 0)
		{
			errorStatus.setErrorCode(3036);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			slotDialog.dispose();
			return -1;
		}
		String libraryString = "library=" + library;

		// a PKCS#11 token's own slot; for Mozilla the dialog gives NSS's key store slot (2)
		long slotNo = providerName.equals("PKCS11") ? resolveSlot(library) : slotDialog.getResultCode();
		if(slotNo < 0)
		{
			errorStatus.setErrorCode(3034);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			slotDialog.dispose();
			return -1;
		}
		String slotString = "slot=" + slotNo;

		String configString;
		if(providerName.equals("Mozilla"))
		{
			String nssArgs = slotDialog.getModuleConfig();
			if(nssArgs == null || nssArgs.length() <= 0)
			{
				errorStatus.setErrorCode(3063);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				slotDialog.dispose();
				return -1;
			}
			String nssArgsString = "nssArgs=" + nssArgs;
			// PKCS11 writes name, slot, library and the disabledMechanisms block; Mozilla writes
			// name, slot, library and nssArgs. readConfigEntry ignores the slot line on later
			// reads.
			configString = nameString + "\n" + slotString + "\n" + libraryString + "\n" + nssArgsString + "\n";
		}
		else
			configString = nameString + "\n" + slotString + "\n" + libraryString + "\ndisabledMechanisms ={\nCKM_SHA1_RSA_PKCS\n}\n";

		// Overwrites the file in the home directory; saveFile's own code is replaced by 3053.
		if(!saveFile(configString.getBytes(), System.getProperty("user.home") + File.separator + "pkcs11.cfg"))
		{
			errorStatus.setErrorCode(3053);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			slotDialog.dispose();
			return -1;
		}

		// Mozilla returns 2 whatever result code the dialog gave.
		if(providerName.equals("PKCS11"))
		{
			slotDialog.dispose();
			return slotNo;
		}
		return 2;
	}

	/**
	 * Finds the slot id for a PKCS#11 library through Slot.findSlotId, and only on the vendor
	 * branch that selects SunPKCS11; the other vendor gets 167 and unknown vendors 159. Returns -1
	 * on failure. The vendor codes are only logged, while 3036 and 3034 are also recorded.
	 */
	private long resolveSlot(String libraryPath)
	{
		long la = -1;
		String jvm = System.getProperty("java.vendor");
		if(libraryPath == null || libraryPath.length() <= 0)
		{
			errorStatus.setErrorCode(3036);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return -1;
		}
		if(jvm == null || jvm.length() <= 0)
		{
			la = 160;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			return -1;
		}
		if(jvm.indexOf("IBM") >= 0)
		{
			la = 167;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			return -1;
		}
		if(jvm.indexOf("Sun") < 0 && jvm.indexOf("Oracle") < 0)
		{
			la = 159;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			return -1;
		}
		long slotNo = new Slot().findSlotId(libraryPath);
		if(slotNo < 0)
		{
			errorStatus.setErrorCode(3034);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return -1;
		}
		return slotNo;
	}

	/**
	 * Loops until success, cancel or the try limit. Each round shows the file dialog, opens the
	 * chosen file as the stream, sets the password as the PIN and loads as PKCS12. The static type
	 * and map are cleared first. On success, the file and password are also kept for getPfxFile
	 * and getPfxPassword.
	 */
	public boolean loadPfxFromDialog()
	{
		int tryCount = 0;
		JFrame frame = null;
		certificateMap = null;
		keyStoreType = null;

		while(true)
		{
			// tryCount is 1 in the first round, so the file and load checks stop at 3 and show 3 -
			// tryCount tries left.
			tryCount++;
			Pkcs12FileDialog pd = new Pkcs12FileDialog(frame);
			pd.setVisible(true);

			if(pd.isCancelled())
			{
				errorStatus.setErrorCode(135);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				pd.dispose();
				return false;
			}

			if(pd.getFilePath() == null || pd.getPassword() == null)
			{
				errorStatus.setErrorCode(110);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				pd.dispose();
				return false;
			}

			try
			{
				// A missing file makes the FileInputStream constructor throw
				// FileNotFoundException, handled below with 3064 before the try limit is checked.
				if(!this.setKeyStoreStream(new FileInputStream(pd.getFilePath())))
				{
					JOptionPane.showMessageDialog(null,"Unable to set the certificate" + "\n" + "No of Tries left : " + (3 - tryCount),"Unable to set Certificate",JOptionPane.ERROR_MESSAGE);

					if(tryCount == 3)
					{
						errorStatus.setErrorCode(3062 );
						LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
						pd.dispose();
						return false;
					}
					continue;
				}
			}
			catch(FileNotFoundException fnfex)
			{
				errorStatus.setErrorCode(3064);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				JOptionPane.showMessageDialog(null, "No File Found", "Wrong File Path", JOptionPane.ERROR_MESSAGE);

				if(tryCount == 3)
				{
					errorStatus.setErrorCode(3062 );
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
					pd.dispose();
					return false;
				}
				continue;
			}
			
			// A rejected password ends the loop when it happens in round 2, one round earlier than
			// the other checks.
			if(!this.setTokenPin(pd.getPassword()))
			{
				JOptionPane.showMessageDialog(null,"Wrong/Null password" + "\n" + "No of Tries left : " + (3-tryCount-1), "Wrong/Null password", JOptionPane.ERROR_MESSAGE);

				if(tryCount == 2)
				{
					errorStatus.setErrorCode(3062);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
					pd.dispose();
					return false;
				}
				continue;
			}
			// The path is recorded before the load, so it stays set even when the load fails.
			JSign.pfxFilePath = pd.getFilePath();
			if(this.setKeyStoreType("PKCS12"))
			{
				errorStatus.setErrorCode(0);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
				pd.dispose();
				setPfxFile(pd.getFilePath());
				setPfxPassword(pd.getPassword());
				return true;
			}
			else
			{
				JOptionPane.showMessageDialog(null,"Not valid PFX/P12 file or Wrong password." + "\n" + "No of Tries left : " + (3-tryCount),"Unable to set Certificate",JOptionPane.ERROR_MESSAGE);

				if(tryCount == 3)
				{
					errorStatus.setErrorCode(3062);
					LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
					pd.dispose();
					return false;
				}
			}
		}
	}

	/**
	 * Trial load of the Mozilla-type store, outside loadKeyStore; loadMozillaToken uses it to tell
	 * a wrong password (232) from other failures. Only the vendor branch that selects SunPKCS11
	 * proceeds. With pinAlways, it logs in through a PinCallbackHandler with three tries;
	 * otherwise it drops the old provider, builds a new one from keyStoreStream, and loads with
	 * storePassword, or with none when that is null. Returns 0 on success.
	 */
	private long loadMozillaKeyStore()
	{
		String jvm=System.getProperty("java.vendor");
		long la=-1;
		Provider p=null;
		try
		{
			Constructor c=null;
			// Once the dialog is in use, the typed PIN becomes the store password used below.
			if(promptPassword)
			{
				storePassword=tokenPin;
			}
			LogUtil.log(logger, "In loadMozillaKeyStore method... Loading Mozilla keystore...", Level.DEBUG);
			if(jvm == null || jvm.length() <= 0)
			{
				la = 160;
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				keyStore = null;
				return la;
			}
			if(jvm.indexOf("IBM") >= 0)
			{
				la = 163;
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				keyStore = null;
				return la;
			}
			if(jvm.indexOf("Sun") < 0 && jvm.indexOf("Oracle") < 0)
			{
				la = 159;
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				keyStore = null;
				return la;
			}

			// The pinAlways branch returns from inside itself and does not reach the code below.
			if(pinAlways)
			{
				byte[] bytesInput=null;
				try
				{
					bytesInput=new byte[keyStoreStream.available()];
					keyStoreStream.read(bytesInput);
				}
				catch(IOException ioex)
				{
					la = 231;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
					keyStore = null;
					return la;
				}

				AuthProvider p1=null;
				int tryCount;
				token=new PinCallbackHandler("Mozilla Keystore");

				for(tryCount=0;tryCount<3;tryCount++)
				{

					if (token.isCancelled()) 
					{
						token.dispose();
						la = 135;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						keyStore = null;
						return la;
					}

					try
					{
						ByteArrayInputStream bis = new ByteArrayInputStream(bytesInput);
						// Constructing PKCS11 provider will create keystore
						if (jvm == null || jvm.length() <= 0)
						{
							la = 160;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							keyStore = null;
							return la;
						}

						if (jvm.indexOf("IBM") >= 0) 
						{
							c = Class.forName("com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl").getConstructor(new 
								Class[] { BufferedReader.class });

							InputStreamReader isr = new InputStreamReader(bis);
							p1 = (AuthProvider)c.newInstance(new Object[] {new BufferedReader(isr) });
						}
						else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
						{
							c = Class.forName("sun.security.pkcs11.SunPKCS11").getConstructor(new Class[] { InputStream.class });
							p1 = (AuthProvider)c.newInstance(new Object[] { bis });
						} 
						else
						{
							la = 159;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
							token.dispose();
							keyStore = null;
							return la;
						}

						if (p1 == null)
						{
							la = 233;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							token.dispose();
							keyStore = null;
							return la;
						}

						Security.addProvider(p1);

						if(jvm.indexOf("IBM") >= 0)
							keyStore = KeyStore.getInstance("PKCS11IMPLKS");
						else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
							keyStore = KeyStore.getInstance("PKCS11");
						else	
						{
							la = 159;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
							token.dispose();
							keyStore = null;
							return la;
						}

						if (keyStore == null)
						{
							la = 231;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
							token.dispose();
							return la;
						}
					}
					catch(ClassCastException cce)
					{
						la = 233;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						LogUtil.log(logger, cce.toString(), Level.ERROR);
						token.dispose();
						keyStore = null;
						return la;
					}
					catch(InvocationTargetException ineex)
					{
						la = 233;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						LogUtil.log(logger, ineex.getTargetException().toString(), Level.ERROR);
						token.dispose();
						keyStore = null;
						return la;
					}
					catch(Exception ex)
					{
						la = 231;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						LogUtil.log(logger, ex.toString(), Level.ERROR);
						token.dispose();
						keyStore = null;
						return la;
					}
					//Authenticate to provider
					try
					{
						p1.login(new Subject(), token);
					}
					catch(LoginException lex)
					{
						if (token.isCancelled()) 
						{
							la = 135;
							LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.INFO);
							token.dispose();
							keyStore = null;
							return la;
						}
						
						la = 232;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						LogUtil.log(logger, "Login Failed Attemp : " + (tryCount + 1), Level.ERROR);
						LogUtil.log(logger, lex.toString(), Level.ERROR);
						JOptionPane
						.showMessageDialog(
								token,
								"Wrong Password"
								+ "\n"
								+ "No of Tries left before the token gets locked : "
								+ (3 - tryCount - 1),
								"Wrong Password",
								JOptionPane.ERROR_MESSAGE);
						
						if (tryCount == 3 - 1) 
						{
							token.dispose();
							keyStore = null;
							return la;
						} 
						continue;
					}
					catch (Exception ex) 
					{
						la = 245;
						LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
						LogUtil.log(logger, ex.toString(), Level.ERROR);
						token.dispose();
						keyStore = null;
						return la;
					}
					break;
				}    

				try
				{
					keyStore.load(null, null);
					return 0;
				}
				catch(IOException ioex)
				{
					la = 231;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
					LogUtil.log(logger, ioex.toString(), Level.ERROR);
					token.dispose();
					keyStore = null;
					return la;
				}

			}//if(pinAlways)

			// Unlike loadKeyStore, this drops the previous provider whether or not a session login
			// is kept.
			try 
			{
				logoutProvider((AuthProvider)keyStore.getProvider());
			} catch (Exception ex) 
			{
				LogUtil.log(logger, ex.toString(), Level.DEBUG);
			}

			try
			{
				if (jvm == null || jvm.length() <= 0)
				{
					la = 160;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
					keyStore = null;
					return la;
				}

				if(jvm.indexOf("IBM") >= 0)
				{
					c = Class.forName("com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl").getConstructor(new Class[] { BufferedReader.class });

					InputStreamReader isr = new InputStreamReader(keyStoreStream);

					p = (Provider)c.newInstance(new Object[] { new BufferedReader(isr) });
				}
				else if(jvm.indexOf("Sun") >= 0 || jvm.indexOf("Oracle") >= 0)
				{
					c = Class.forName("sun.security.pkcs11.SunPKCS11").getConstructor(new Class[] { InputStream.class });
					p = (Provider)c.newInstance(new Object[] { keyStoreStream });
				}
				else
				{
					la = 159;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la) +" "+ jvm, Level.ERROR);
					keyStore = null;
					return la;
				}

				Security.addProvider(p);

				keyStore = KeyStore.getInstance("PKCS11");

				if (keyStore == null)
				{
					la = 231;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
					return la;
				}
				// A null password loads the store without one.
				if (storePassword == null)
					keyStore.load(null, null);
				else
					keyStore.load(null, storePassword.toCharArray());

				return 0;
			}
			catch (IOException ee) 
			{
				la = 231;
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				if(ee.toString().indexOf("failed to decrypt safe contents entry") >= 0)
				{
					la = 232;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				}
				// Both matched texts yield 232, the code loadMozillaToken treats as a wrong
				// password.
				if(ee.toString().indexOf("load failed") >= 0)
				{
					la = 232;
					LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				}
				LogUtil.log(logger, ee.toString(), Level.ERROR);
				keyStore = null;
				return la;
			} catch (InvocationTargetException e)
			{
				la = 233;
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				LogUtil.log(logger, e.getTargetException().toString(), Level.ERROR);
				keyStore = null;
				return la;
			} catch (Exception ex)
			{
				la = 231;
				LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
				LogUtil.log(logger, ex.toString(), Level.ERROR);
				keyStore = null;
				return la;
			}
		}
		catch(CertificateException kse)
		{
			la = 231;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, kse.toString(), Level.ERROR);
			keyStore = null;
			return la;
		}
		catch (NoSuchAlgorithmException kse)
		{
			la = 231;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, kse.toString(), Level.ERROR);
			keyStore = null;
			return la;
		}
		catch (Exception generalException)
		{
			la = 245;
			LogUtil.log(logger, com.tcs.jie.utils.ErrorCatalog.getMessage(la), Level.ERROR);
			LogUtil.log(logger, generalException.toString(), Level.ERROR);
			keyStore = null;
			return la;
		}
	}
	
	/**
	 * Compares two serial numbers as hex integers, so letter case and leading zeros do not matter:
	 * "0aB" equals "AB". Empty input records 150; non-hex input records 1044, the same code as a
	 * mismatch.
	 */
	public boolean compareHexValues(String serialNo1,String serialNo2)
	{
		try
		{
			if(serialNo1==null || serialNo1.length()<=0)
			{
				errorStatus.setErrorCode(150);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return(false);
			}
			if(serialNo2==null || serialNo2.length()<=0)
			{
				errorStatus.setErrorCode(150);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return(false);
			}
			BigInteger bi1=new BigInteger(serialNo1,16);

			BigInteger bi2=new BigInteger (serialNo2,16);

			if(!bi1.equals(bi2))
			{
				errorStatus.setErrorCode(1044);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return(false);
			}
			errorStatus.setErrorCode(0);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.INFO);
			return(true);
		}
		catch(Exception e)
		{
			errorStatus.setErrorCode(1044);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(false);
		}
	}
	
	/**
	 * Normalises both DNs, then hands them to the provider's Signer.compareNames. An S= attribute
	 * at the start, or after a comma or plus, becomes ST=; double quotes are removed; then
	 * quoteDnComponents re-quotes values that contain commas. Example: "CN=A, S=B" becomes "CN=A,
	 * ST=B". The Signer's code becomes the status, and an exception records 1045.
	 */
	public boolean validateCertificateNames(String firstDN,String secondDN)
	{
		try
		{
			if(firstDN==null || firstDN.length()<=0)
			{
				errorStatus.setErrorCode(150);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return(false);
			}
			
			if(secondDN==null || secondDN.length()<=0)
			{
				errorStatus.setErrorCode(150);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return(false);
			}				
			
			// Replace S= with ST=, drop quotes and quote the components
			
			if(firstDN.contains("S="))
				firstDN=firstDN.replaceAll("(^|[,+]\\s*)S=","$1ST=");
			
			if(firstDN.contains("\""))
				firstDN=firstDN.replaceAll("\"","");

			// Quotes are stripped first, so values quoted differently in the two names compare
			// alike after re-quoting.
			firstDN=quoteDnComponents(firstDN);
			
			if(firstDN==null || firstDN.length()<=0)
			{
				errorStatus.setErrorCode(512);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return(false);	
			}
			
			// Same adjustment for the second name
			
			if(secondDN.contains("S="))
				secondDN=secondDN.replaceAll("(^|[,+]\\s*)S=","$1ST=");

			if(secondDN.contains("\""))
				secondDN=secondDN.replaceAll("\"","");

			secondDN=quoteDnComponents(secondDN);
			
			if(secondDN==null || secondDN.length()<=0)
			{
				errorStatus.setErrorCode(512);
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return(false);	
			}
			
			// A new Signer instance is made for each comparison. When none can be built,
			// createCertificateProcessor has already recorded the code.
			Signer myc=createCertificateProcessor();
			if(myc==null)
			{
				return(false);
			}
			
			long errorCode=myc.compareNames(firstDN,secondDN);
			if(errorCode!=0)
			{
				errorStatus.setErrorCode(errorCode);
				return(false);
			}
			else
			{
				errorStatus.setErrorCode(errorCode);
				return(true);
			}
		}
		catch(Exception e)
		{
			errorStatus.setErrorCode(1045);
			LogUtil.log(logger, "Exception at :: "+e.toString(), Level.ERROR);
			return (false);
		}
	}
	
	/**
	 * Encodes through the provider's Signer: it receives an empty SignResponse, and the text is
	 * read from that same object afterwards using the platform charset. Null input records 150,
	 * and an empty result records 1046.
	 */
	private String encodeCertificate(X509Certificate cert)
	{
		if(cert==null)
		{
			errorStatus.setErrorCode(150);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(null);
		}
		
		Signer myc=createCertificateProcessor();
		if(myc==null)
			return(null);
		
		SignResponse data=new SignResponse(null);
		
		long errorCode=myc.encodeCertificate(cert,data);
		if(errorCode!=0)
		{
			errorStatus.setErrorCode(errorCode);
			return(null);
		}
		
		if(data==null)
		{
			errorStatus.setErrorCode(1046);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(null);
		}
		else
			errorStatus.setErrorCode(errorCode);
		
		String str=new String(data.getData());
		
		if(str==null || str.length()<=0)
		{
			errorStatus.setErrorCode(1046);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(null);
		}
		else
			return(str);			
	}
	
	/**
	 * Instantiates the Signer class registered for the current providerName through its
	 * no-argument constructor, making a new object per call. A missing registry records 517, and
	 * an unknown name or empty class name records 516. Lookup, access, instantiation and cast
	 * failures record 205, 206, 207 and 205; anything else records 533.
	 */
	private Signer createCertificateProcessor()
	{
		com.tcs.jie.utils.ConfigValidator pr=providerRegistry;
		if(pr==null)
		{
			errorStatus.setErrorCode(517);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(null);
		}
		// providerName is whatever signData set last, or the constructor's default before the
		// first sign.
		unnamed.ProviderInfo pi=pr.getProvider(this.getProviderName());
		if(pi==null || pi.getClassName()==null || pi.getClassName().length()<=0)
		{
			errorStatus.setErrorCode(516);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(null);
		}
		try
		{
			Class c=Class.forName(pi.getClassName());
			if(c==null)
			{
				errorStatus.setErrorCode(201 );
				LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
				return (null);
			}
			Signer myc=(Signer)(c.newInstance());
			if(myc!=null)
				return(myc);
			else
				return (null);
		}
		catch(ClassNotFoundException cnfex)
		{
			errorStatus.setErrorCode(205);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, cnfex.getMessage(), Level.ERROR);
			return (null);
		}
		catch(IllegalAccessException iaex)
		{
			errorStatus.setErrorCode(206);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, iaex.getMessage(), Level.ERROR);
			return(null);
		}
		catch(InstantiationException iex)
		{
			errorStatus.setErrorCode(207);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, iex.getMessage(), Level.ERROR);
			return (null);
		}
		catch(ClassCastException cce)
		{
			errorStatus.setErrorCode(205);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, cce.toString(), Level.ERROR);
			return (null);
		}
		catch(Exception e)
		{
			errorStatus.setErrorCode(533);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, e.toString(), Level.ERROR);
			return (null);
		}
	}
	
	/**
	 * Puts quotes around a DN value that contains commas, judged from the text between two '='
	 * signs: when that text has more than two comma-separated parts, everything before its last
	 * comma is the value. Example: "CN=Smith, John,O=Org" splits into "CN", "Smith, John,O" and
	 * "Org"; the middle part has three pieces, so "Smith, John" is quoted, giving CN="Smith,
	 * John",O=Org. A value with no comma, or a final value with one comma, is left as is.
	 */
	private String quoteDnComponents(String dn)
	{
		if(dn==null)
		{
			LogUtil.log(logger, "DN is null", Level.ERROR);
			return(null);
		}
		String[] arr=null;
		int index=-1;
		String modifiedStr=null;
		String s=null;
		arr=dn.split("=");
		
		for (int i = 0; i < arr.length; i++)
		{
			String str=arr[i];
			if(str.trim().split(",").length>2)
			{
				index=str.trim().lastIndexOf(",");
				s=str.trim().substring(0,index);
				if(s.contains("\""))
				{
					modifiedStr=s;
				}
				else
					modifiedStr="\""+s+"\"";
			}
			// String.replace changes every occurrence in the whole DN, so identical text elsewhere
			// in the name is quoted too.
			if(s!=null)
			{
				if(dn.contains(s))
				{
					dn=dn.replace(s,modifiedStr);
					s=null;
				}
			}
		}
		return(dn);
	}
	
	/**
	 * Returns the path from the last successful loadPfxFromDialog, recording 122 when none is
	 * kept; the value is returned either way.
	 */
	public String getPfxFile()
	{
		if(pfxFile==null || pfxFile.length() <=0)
		{
			errorStatus.setErrorCode(122);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(pfxFile);
		}
		errorStatus.setErrorCode(0);
		LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
		return(pfxFile);
	}
	private void setPfxFile(String str)
	{
		pfxFile=str;
	}
	/**
	 * Same pattern for the PFX password, recording 242 when none is kept.
	 */
	public String getPfxPassword()
	{
		if(pfxPassword==null || pfxPassword.length() <=0)
		{
			errorStatus.setErrorCode(242);
			LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
			return(pfxPassword);
		}
		errorStatus.setErrorCode(0);
		LogUtil.log(logger, errorStatus.getErrorMessage(), Level.ERROR);
		return(pfxPassword);
	}
	private void setPfxPassword(String str)
	{
		pfxPassword=str;
	}
	private static boolean configureLog4j(String log4jPath)
	{
		boolean log4jSet = false;
		if (log4jPath == null || log4jPath.length() <= 0)
		{
			LogUtil.log(logger, "The log4jpath is null or not properly set", Level.ERROR);
			return false;
		}

		File log4jPathFile = new File(log4jPath);
		if (!log4jPathFile.exists())
		{
			LogUtil.log(logger, "File does not exists", Level.ERROR);
		} 
		else
		{
			try
			{
				PropertyConfigurator.configure(log4jPath);
				log4jSet = true;
			} catch (Exception ex)
			{
				LogUtil.log(logger, ex.getMessage(), Level.ERROR);
				log4jSet = false;
			}

		}
		return log4jSet;
	}
	
	/**
	 * Package-visible getters that expose the large-file settings to code given this object.
	 */
	String getOutputFilePath()
	{
		return outputFilePath;
	}
	
	String getDataFilePath()
	{
		return dataFilePath;
	}
	
	boolean isLargeFileMode()
	{
		return largeFileMode;
	}
	/**
	 * Affects only a later HSMSafeNet load, which happens only while no store is loaded; set it
	 * before setKeyStoreType.
	 */
	public static int getSlotNumber()
	{
		return(slotNumber);
	}
	public static void setSlotNumber(int sn)
	{
		slotNumber=sn;
	}
	
}
