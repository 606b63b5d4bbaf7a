/*
 * Verifies digital signatures and their certificates by driving a VerifierPlugin chosen through
 * the provider registry, checking against trusted certificates and CRLs loaded from disk. The
 * static initializer validates a license, builds the registry and loads certificates and then CRLs
 * into static collections that every instance shares. Each instance holds one signature: either
 * parsed through the plugin (format 1, via setSignature, setSignatureFile or
 * setLargeSignatureFile) or stored raw for verifyData (format 2), along with optional signed data
 * and signer certificates. Query and validation methods such as getSignerDetail and validateSigner
 * read the parsed result or the raw signer certificate. Most calls record their outcome in the
 * instance's ErrorCatalog, where 0 means success, so callers read getErrorCode after a false or
 * null result.
 */
package com.tcs.jie.verifier;

import com.tcs.jie.utils.ConfigValidator;
import com.tcs.jie.utils.CertificateChainBuilder;
import com.tcs.jie.utils.CertificateValidator;
import com.tcs.jie.utils.ErrorCatalog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.LicenseValidator;
import unnamed.ProviderInfo;
import unnamed.SignResponse;
import unnamed.SignerAttribute;
import unnamed.SignerException;
import unnamed.LicenseException;
import unnamed.LogUtil;
import unnamed.Base64Encoder;
import unnamed.VerifierPlugin;
import unnamed.ConfigException;
import unnamed.CrlFetcher;
import unnamed.PathConstants;

public class SignatureVerifier {
	/**
	 * Stays -1 until verifyData sets it to 1; getRawSignerDetail answers only when it is 1.
	 */
	private int mode = -1;
	/**
	 * Signature bytes after any Base64 decoding, stored by setSignature and setRawSignature;
	 * setLargeSignatureFile clears it so that only signaturePath describes the signature.
	 */
	private SignResponse signature;
	/**
	 * Non-null only after setLargeSignatureFile. While it is set, getDecodedData refuses with 166,
	 * and extractLargeDecodedData needs it.
	 */
	private String signaturePath;
	/**
	 * setLargeDataFile sets this and clears data, and setData does the reverse, so at most one of
	 * data and dataPath is non-null.
	 */
	private String dataPath;
	private SignResponse data;
	/**
	 * Stored by setOutputFile and read only through getOutputFile.
	 */
	private String outputFile;
	/**
	 * Result of the plugin's verify(). It is null until a parse succeeds, and most signer queries
	 * check it first, failing with 1006.
	 */
	private VerificationResult parsedSignature;
	/**
	 * Filled by setSignerCertificate and setSignerCertificateFile and never emptied. verifyData
	 * needs at least one entry, while validateSigner in format 2 needs exactly one.
	 */
	private ArrayList signerCerts;
	/**
	 * Per-instance status holder where most methods record their outcome; verifyData replaces the
	 * object itself with the catalog the plugin returns.
	 */
	private ErrorCatalog errorCatalog;
	/**
	 * Plugin created reflectively from the provider's class name. parseSignature, decodeTo and
	 * verifyData replace it, and checkCertificateStatus creates one only when it is null.
	 */
	private VerifierPlugin verifier;
	/**
	 * verifyData requires it and fails with 119 when it is missing.
	 */
	private String hashAlgorithm;
	/**
	 * Provider name looked up in providerRegistry. The constructor and setSignature switch it to
	 * "BC", while setRawSignature and verifyData switch it to "SUN".
	 */
	private String provider;
	/**
	 * Defaults to 0, which makes validateRevocation skip the check and record 714;
	 * validateRevocation acts on 0, 1 and 2.
	 */
	private int revocationMode;
	/**
	 * When true, validateRevocation downloads CRLs from each certificate's distribution points
	 * instead of using the CRLs loaded from disk.
	 */
	private boolean onlineCrl;
	/**
	 * 0 until a signature is set, 1 after a successful parse and 2 after setRawSignature;
	 * validateSigner picks the certificate source from this value.
	 */
	private int format;
	/**
	 * verifyData creates a fresh instance before plugin init, and getRawSignerDetail reads it
	 * afterwards.
	 */
	private SignerDetails signerDetails;
	/**
	 * Trusted certificates shared by every instance. loadCertificates replaces the whole list, and
	 * loadCrls and buildChain search it for CRL issuers and chain members.
	 */
	private static ArrayList trustedCerts;
	/**
	 * Loaded CRLs shared by every instance, addressed by the positions that crlIndex stores.
	 */
	private static ArrayList crls;
	/**
	 * Null when ConfigValidator could not be built in the static initializer; the constructor then
	 * refuses to create instances with 1501.
	 */
	private static ConfigValidator providerRegistry;
	/**
	 * Maps a CrlKey, built from the issuing trusted certificate's subject and hexadecimal serial
	 * number, to the position of that issuer's CRL in crls.
	 */
	private static Hashtable crlIndex;
	/**
	 * Proxy settings for online CRL downloads; both stay null until setProxyHost or setProxyPort
	 * stores a non-empty value.
	 */
	private static String proxyHost;
	private static String proxyPort;
	/**
	 * Directories that initialize reads from. They keep their previous value, null at start-up,
	 * whenever a setter rejects a path.
	 */
	private static String certDirectory;
	private static String crlDirectory;
	private static Logger logger;

	public SignatureVerifier() throws ConfigException {
		// Runs license validation again unless LicenseValidator reports state -100.
		if (LicenseValidator.getState() != -100)
			LicenseValidator.validate();
		parsedSignature = null;
		errorCatalog = new ErrorCatalog();
		signature = null;
		signaturePath = null;
		data = null;
		dataPath = null;
		// Without the registry no plugin class could be resolved, so construction fails here with
		// 1501 rather than at the first parse.
		if (SignatureVerifier.providerRegistry == null) {
			errorCatalog.setErrorCode(1501L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
					Level.ERROR);
			throw new ConfigException();
		}
		// "BC" is the default for parsed signatures. If the registry lacks it, setProvider records
		// 202 but the constructor still returns normally.
		setProvider("BC");
	}

	static {
		// The logger is assigned first because every later step of this initializer, including
		// initialize, logs through it.
		SignatureVerifier.logger = Logger.getLogger(SignatureVerifier.class);
		try {
			// Reads the license from the class-path resource cert1.jpg. A missing resource makes
			// getResourceAsStream return null, and the resulting exception becomes a
			// RuntimeException, so class initialization fails.
			final InputStream is = LicenseValidator.class.getClassLoader()
					.getResourceAsStream("cert1.jpg");
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int i;
			// Reads in 1000-byte chunks until read returns -1; a 2500-byte resource arrives as
			// 1000, 1000 and 500 bytes before -1 ends the loop.
			do {
				final byte[] buffer = new byte[1000];
				i = is.read(buffer);
				if (i != -1)
					bos.write(buffer, 0, i);
			} while (i > 0);
			is.close();
			final byte[] buffer2 = bos.toByteArray();
			bos.close();
			try {
				LicenseValidator.loadLicense(buffer2);
				LicenseValidator.validate();
			} catch (LicenseException e) {
				e.printStackTrace();
				throw new RuntimeException("License Validation Failed.");
			}
		} catch (Exception ex2) {
			ex2.printStackTrace();
			throw new RuntimeException("License Validation failed.");
		}
		// A registry failure is swallowed and leaves the field null so the class still loads; the
		// constructor reports the problem instead.
		try {
			SignatureVerifier.providerRegistry = new ConfigValidator();
		} catch (ConfigException | SignerException cfe) {
			SignatureVerifier.providerRegistry = null;
		} catch (Exception se) {
			SignatureVerifier.providerRegistry = null;
		}
		// The shared collections must exist before initialize, which fills them.
		SignatureVerifier.trustedCerts = new ArrayList();
		SignatureVerifier.crls = new ArrayList();
		SignatureVerifier.crlIndex = new Hashtable();
		enableLogging(false);
		// Both setters accept only existing directories. A rejected path leaves the directory
		// null, and initialize then logs 115 and loads nothing from it.
		setCertDirectory(PathConstants.CERT_DIRECTORY);
		setCrlDirectory(PathConstants.CRL_DIRECTORY);
		// Type 3 loads certificates before CRLs, which loadCrls needs because it keeps only CRLs
		// signed by a trusted certificate. The result is ignored, so the class loads even without
		// any trust material.
		initialize(3);
		ErrorCatalog.loadMessages("errorMessages.properties");
	}

	/**
	 * Loads the trusted resources of the given type: 1 - certificates,
	 * 2 - CRLs, 3 - certificates and then CRLs.
	 * 
	 * @param resourceType
	 *            the resources to load
	 * @return true on success
	 */
	public static boolean initialize(int resourceType) {
		LogUtil.log(logger, "In JVerify : init()", Level.DEBUG);
		boolean flag = false;
		// Types outside 1 to 3 are rejected before the switch, so the switch's default branch is
		// not reached.
		if (resourceType < 1 || resourceType > 3) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(1001L),
					Level.ERROR);
			return false;
		}
		switch (resourceType) {
		case 1: {
			// Loading certificates alone replaces the trust list but keeps the CRLs loaded before.
			flag = loadCertificates(getCertDirectory());
			break;
		}
		case 2: {
			// Loading CRLs alone uses the trusted certificates already loaded; with none loaded it
			// fails with 1002.
			flag = loadCrls(getCrlDirectory());
			break;
		}
		case 3: {
			// For type 3, a certificate failure skips the CRLs entirely and the method returns
			// false.
			flag = loadCertificates(getCertDirectory());
			if (!flag) {
				LogUtil.log(SignatureVerifier.logger, "Certs Not Initialized",
						Level.ERROR);
			} else {
				flag = loadCrls(getCrlDirectory());
				if (!flag) {
					LogUtil.log(SignatureVerifier.logger,
							"CRLs Not Initialized", Level.ERROR);
				}
			}
			break;
		}
		default:
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(1001L),
					Level.ERROR);
			break;
		}
		return flag;
	}

	/**
	 * Loads the CRLs (*.crl) of the given directory that are signed by one of
	 * the trusted certificates. Expired CRLs are skipped; for each issuer the
	 * most recent CRL is kept.
	 * 
	 * @param directoryPath
	 *            directory holding the CRLs
	 * @return true if the directory could be processed
	 */
	private static boolean loadCrls(final String directoryPath) {
		LogUtil.log(SignatureVerifier.logger, "In JVerify : initCRL()",
				Level.DEBUG);
		if (directoryPath == null || directoryPath.length() <= 0) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(115L),
					Level.ERROR);
			return false;
		}
		final File file = new File(directoryPath);
		if (!file.exists() || !file.isDirectory()) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(115L),
					Level.ERROR);
			return false;
		}
		// A directory without any entries fails with 134. A directory holding only unusable files
		// still succeeds, but adds nothing.
		final File[] listFiles = file.listFiles();
		if (listFiles == null || listFiles.length <= 0) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(134L),
					Level.ERROR);
			return false;
		}
		// CRLs are accepted only when a trusted certificate verifies them, so an empty trust list
		// fails with 1002.
		if (SignatureVerifier.trustedCerts == null
				|| SignatureVerifier.trustedCerts.size() <= 0) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(1002L),
					Level.ERROR);
			return false;
		}
		// New CRLs are appended after those loaded earlier, since nothing clears crls or crlIndex,
		// so positions stored by earlier loads stay valid.
		int nextPosition = SignatureVerifier.crls.size();
		CertificateFactory instance;
		try {
			instance = CertificateFactory.getInstance("X.509");
		} catch (CertificateException ex) {
			LogUtil.log(SignatureVerifier.logger, ex.toString(), Level.ERROR);
			return false;
		}
		for (final File file2 : listFiles) {
			final String name = file2.getName();
			if (name.endsWith(".crl")) {
				try {
					final FileInputStream fileInputStream = new FileInputStream(
							file2);
					// The file is read in one call into a buffer sized by available().
					byte[] array = new byte[fileInputStream.available()];
					fileInputStream.read(array);
					fileInputStream.close();
					// When Base64Encoder.decode accepts the text, the bytes are treated as a bare
					// Base64 body and wrapped in CRL header and footer lines. When it returns
					// null, the bytes go to the factory unchanged.
					final byte[] decRaw = Base64Encoder.decode(new String(array));
					if (decRaw != null) {
						final StringBuilder sb = new StringBuilder(
								"-----BEGIN CRL-----\n");
						sb.append(new String(array));
						sb.append("\n-----END CRL-----");
						array = sb.toString().getBytes();
					}
					final InputStream inStream = new ByteArrayInputStream(
							array);
					final X509CRL crl = (X509CRL) instance.generateCRL(inStream);
					// A CRL whose nextUpdate lies in the past is skipped. A CRL without nextUpdate
					// makes getNextUpdate return null; the resulting exception is logged by the
					// last handler and the CRL is dropped.
					final Date nextUpdate = crl.getNextUpdate();
					final Date date = new Date();
					if (nextUpdate.before(date)) {
						LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : CRL expired", Level.DEBUG);
					}
					else {
                        // One key object serves the whole issuer search. It is filled from the
                        // first trusted certificate whose public key verifies the CRL.
                        final CrlKey crlKey = new CrlKey();
                        // Trusted certificates are tried in list order, and a failed signature
                        // check logs and moves to the next one. A CRL that no certificate verifies
                        // is not stored, and a CRLException from verify leaves through the outer
                        // handler.
                        for (final X509Certificate x509Certificate : (ArrayList<X509Certificate>) SignatureVerifier.trustedCerts) {
                            try {
                                crl.verify(x509Certificate.getPublicKey());
                                crlKey.setSubject(x509Certificate.getSubjectX500Principal());
                                crlKey.setSerialNumber(x509Certificate.getSerialNumber().toString(16));
                                // The index is keyed by issuer, so at most one CRL per issuing
                                // trusted certificate is kept.
                                Integer position = (Integer) SignatureVerifier.crlIndex.get(crlKey);
                                // First CRL for this issuer: it takes the next free slot, and the
                                // counter advances so the next new issuer gets the following
                                // position.
                                if (position == null) {
                                    SignatureVerifier.crlIndex.put(crlKey, nextPosition);
                                    SignatureVerifier.crls.add(crl);
                                    nextPosition++;
                                    break;
                                }
                                // For an issuer already indexed, the stored CRL is replaced only
                                // by one with a later thisUpdate. With files issued on day 1 and
                                // day 5, the day-5 CRL is kept whichever file is read first.
                                if (position < SignatureVerifier.crls.size() && ((X509CRL) SignatureVerifier.crls.get(position)).getThisUpdate()
										.before(crl.getThisUpdate())) {
                                    SignatureVerifier.crls.set(position, crl);
                                }
                                break;
                            } catch (SignatureException ex) {
                                LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex.toString(), Level.DEBUG);
                            } catch (NoSuchAlgorithmException ex2) {
                                LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex2.toString(), Level.DEBUG);
                            } catch (NoSuchProviderException ex3) {
                                LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex3.toString(), Level.DEBUG);
                            } catch (InvalidKeyException ex4) {
                                LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex4.toString(), Level.DEBUG);
                            }
                        }
					}
				}
				catch (FileNotFoundException e) {
					LogUtil.log(SignatureVerifier.logger, e.toString(),
							Level.DEBUG);
				} catch (ClassCastException e2) {
					LogUtil.log(SignatureVerifier.logger, e2.toString(),
							Level.DEBUG);
				} catch (CRLException e3) {
					LogUtil.log(SignatureVerifier.logger, e3.toString(),
							Level.DEBUG);
				} catch (Exception ex7) {
					LogUtil.log(SignatureVerifier.logger, ex7.toString(),
							Level.DEBUG);
				}
			}
		}
		// Returns true even when no file yielded a CRL; problems with single files are only logged
		// at DEBUG level.
		return true;
	}

	/**
	 * Loads the currently valid certificates (*.cer) of the given directory
	 * as the trusted certificates.
	 * 
	 * @param directoryPath
	 *            directory holding the certificates
	 * @return true if the directory could be processed
	 */
	private static boolean loadCertificates(final String directoryPath) {
		LogUtil.log(SignatureVerifier.logger, "In JVerify : initCRL()",
				Level.DEBUG);
		if (directoryPath == null || directoryPath.length() <= 0) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(115L),
					Level.ERROR);
			return false;
		}
		final File file = new File(directoryPath);
		if (!file.exists() || !file.isDirectory()) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(115L),
					Level.ERROR);
			return false;
		}
		final File[] listFiles = file.listFiles();
		if (listFiles == null || listFiles.length <= 0) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(134L),
					Level.ERROR);
			return false;
		}
		// Built in a fresh list and assigned at the end, so a reload replaces every trusted
		// certificate but leaves the loaded CRLs and their index untouched.
		final ArrayList list = new ArrayList();
		CertificateFactory instance = null;
		try {
			instance = CertificateFactory.getInstance("X.509");
		} catch (CertificateException ex) {
			LogUtil.log(SignatureVerifier.logger, ex.toString(), Level.ERROR);
			return false;
		} catch (Exception ex2) {
			LogUtil.log(SignatureVerifier.logger, ex2.toString(), Level.ERROR);
			return false;
		}
		for (final File file2 : listFiles) {
			final String name = file2.getName();
			if (name.endsWith(".cer")) {
				try {
					final FileInputStream fileInputStream = new FileInputStream(
							file2);
					byte[] array = new byte[fileInputStream.available()];
					fileInputStream.read(array);
					fileInputStream.close();
					// Same rule as for CRLs: text that Base64Encoder.decode accepts gets
					// certificate header and footer lines, and other content goes to the factory
					// as it is.
					final byte[] decRaw = Base64Encoder.decode(new String(array));
					if (decRaw != null) {
						final StringBuilder sb = new StringBuilder(
								"-----BEGIN CERTIFICATE-----\n");
						sb.append(new String(array));
						sb.append("\n-----END CERTIFICATE-----");
						array = sb.toString().getBytes();
					}
					final InputStream inStream = new ByteArrayInputStream(array);
					final X509Certificate x509Certificate = (X509Certificate) instance.generateCertificate(inStream);
					// Only certificates valid at this moment are trusted; expired and
					// not-yet-valid ones are logged and skipped.
					x509Certificate.checkValidity();
					list.add(x509Certificate);
				} catch (CertificateExpiredException ex3) {
					LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex3.toString(), Level.DEBUG);
				} catch (CertificateNotYetValidException ex4) {
					LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex4.toString(), Level.DEBUG);
				} catch (FileNotFoundException ex5) {
					LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex5.toString(), Level.DEBUG);
				} catch (CertificateException ex6) {
					LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex6.toString(), Level.DEBUG);
				} catch (ClassCastException ex7) {
					LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex7.toString(), Level.DEBUG);
				} catch (Exception ex8) {
					LogUtil.log(SignatureVerifier.logger, String.valueOf(name) + " : " + ex8.toString(), Level.DEBUG);
				}
			}
		}
		// Even an empty list replaces the previous trust list, after which loadCrls fails with
		// 1002.
		SignatureVerifier.trustedCerts = list;
		return true;
	}

	/**
	 * BASE64 decodes the input and saves the result in the given file.
	 * 
	 * @param base64Input
	 *            BASE64 encoded data
	 * @param outputFilePath
	 *            file to save the decoded content in
	 * @return true on success
	 */
	public boolean saveDecodedData(final String base64Input,
			final String outputFilePath) {
		if (base64Input == null || base64Input.length() <= 0) {
			errorCatalog.setErrorCode(125L);
			return false;
		}
		if (outputFilePath == null || outputFilePath.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			return false;
		}
		byte[] decodedData;
		try {
			// Base64Encoder.decode returns null for input it cannot decode, which is reported with
			// 510 like every other failure in this method.
			decodedData = Base64Encoder.decode(base64Input);
            if (decodedData == null) {
                errorCatalog.setErrorCode(510L);
                return false;
            }
			// On failure saveFile records its own more specific code, and the next statement
			// overwrites it with 510.
			if (saveFile(decodedData, outputFilePath)) {
				errorCatalog.setErrorCode(0L);
				return true;
			}
			errorCatalog.setErrorCode(510L);
			return false;
		}
		catch (ArrayIndexOutOfBoundsException aioobe) {
			errorCatalog.setErrorCode(510L);
			return false;
		} catch (Exception e) {
			errorCatalog.setErrorCode(510L);
			return false;
		}
	}

	/**
	 * Reads the given file and returns its content BASE64 encoded, split into
	 * lines of 64 characters.
	 * 
	 * @param decodedFilePath
	 *            file to encode
	 * @return the encoded content or null on failure
	 */
	public String decodeFile(final String decodedFilePath) {
		if (decodedFilePath == null || decodedFilePath.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			return null;
		}
		try {
			final byte[] fileData = loadFile(decodedFilePath);
			// When the file is missing or unreadable, loadFile returns null with its own code,
			// which 126 then replaces. An empty file ends with 126 as well.
			if (fileData != null && fileData.length > 0) {
				final String s = new String(Base64Encoder.encode(fileData));
				if (s != null && s.length() > 0) {
					// The encoded text is split into 64-character lines; 100 characters become a
					// 64-character line, a newline and a 36-character line.
					final byte[] wrapBase64Lines = wrapBase64Lines(s);
					if (wrapBase64Lines != null && wrapBase64Lines.length > 0) {
						final String s2 = new String(wrapBase64Lines);
						if (s2 != null && s2.length() > 0) {
							errorCatalog.setErrorCode(0L);
							return s2;
						}
						errorCatalog.setErrorCode(511L);
						return null;
					} else {
						errorCatalog.setErrorCode(511L);
						return null;
					}
				} else {
					errorCatalog.setErrorCode(511L);
					return null;
				}
			} else {
				errorCatalog.setErrorCode(126L);
				return null;
			}
		}
		catch (Exception e) {
			errorCatalog.setErrorCode(511L);
			return null;
		}
	}

	/**
	 * Sets a new signature, replacing any previous one, and parses it with the
	 * configured provider. BASE64 input is decoded first.
	 * 
	 * @param newSignature
	 *            DER or BASE64 encoded signature
	 * @return true on success
	 */
	public boolean setSignature(byte[] newSignature) {
		// Each new signature switches the provider back to "BC", undoing the "SUN" that
		// setRawSignature or verifyData selected.
		setProvider("BC");
		if (newSignature != null && newSignature.length > 0) {
			// Bytes that Base64Encoder.decode accepts are replaced by their decoded form;
			// otherwise they are kept and handed on as binary data.
			final byte[] decRaw = Base64Encoder.decode(new String(newSignature));
			if (decRaw == null) {
				LogUtil.log(SignatureVerifier.logger,
						"Now the format of Signatures : BASE64", Level.INFO);
			} else {
				newSignature = decRaw;
				LogUtil.log(SignatureVerifier.logger,
						"Now the format of Signatures : DER", Level.INFO);
			}
			this.signature = new SignResponse(newSignature);
			// The large-file path, the old parse result and the old plugin are dropped before
			// parsing, so a failed parse never leaves a result from an earlier signature.
			this.signaturePath = null;
			this.parsedSignature = null;
			this.verifier = null;
			this.parsedSignature = parseSignature();
			// On failure the new bytes stay stored but parsedSignature is null, so signer queries
			// fail with 1006, and format keeps its previous value.
			if (this.parsedSignature == null) {
				return false;
			}
			this.format = 1;
			errorCatalog.setErrorCode(0L);
			return true;
		}
		// Reached for null or empty input.
		errorCatalog.setErrorCode(1003L);
		LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
				Level.ERROR);
		return false;
	}

	/**
	 * Loads the verifier plugin of the current provider and lets it parse the
	 * signature.
	 * 
	 * @return the parsed signature or null on failure
	 */
	private VerificationResult parseSignature() {
		try {
			// The registry is non-null here because the constructor refuses to build an instance
			// without it.
			final ProviderInfo providerInfo = SignatureVerifier.providerRegistry.getProvider(getProvider());
			if (providerInfo == null) {
				errorCatalog.setErrorCode(202L);
				LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
						Level.ERROR);
				return null;
			}
			// The plugin class needs a public no-argument constructor and must implement
			// VerifierPlugin. Otherwise the ClassCastException handler below records 210.
			verifier = (VerifierPlugin) Class.forName(providerInfo.getVerifyClassName()).newInstance();
			// The plugin receives this object. When init returns false, null is returned and the
			// error code stays as earlier steps left it.
			if (!verifier.init(this)) {
				return null;
			}
			LogUtil.log(SignatureVerifier.logger,
					ErrorCatalog.getMessage(712L), Level.INFO);
		} catch (ClassNotFoundException ex2) {
			errorCatalog.setErrorCode(210L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex2.toString(), Level.ERROR);
			return null;
		} catch (InstantiationException ex3) {
			errorCatalog.setErrorCode(208L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex3.toString(), Level.ERROR);
			return null;
		} catch (IllegalAccessException ex4) {
			errorCatalog.setErrorCode(209L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex4.toString(), Level.ERROR);
			return null;
		} catch (ClassCastException ex5) {
			errorCatalog.setErrorCode(210L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex5.toString(), Level.ERROR);
			return null;
		} catch (Exception ex6) {
			errorCatalog.setErrorCode(208L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex6.toString(), Level.ERROR);
			return null;
		}
		try {
			// The result is stored in parsedSignature and also returned; the setters assign it
			// again from the return value.
			parsedSignature = verifier.verify();
			if (parsedSignature == null) {
				return null;
			}
			return parsedSignature;
		} catch (LicenseException le) {
			errorCatalog.setErrorCode(1005L);
			LogUtil.log(SignatureVerifier.logger, le.toString(),
					Level.ERROR);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		} catch (Exception ex7) {
			errorCatalog.setErrorCode(1005L);
			LogUtil.log(SignatureVerifier.logger, ex7.toString(),
					Level.ERROR);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Works like setSignature(byte[]) but takes the signature as a String.
	 * 
	 * @param updatedSignature
	 *            the new signature
	 * @return true on success
	 */
	public boolean setSignature(final String updatedSignature) {
		LogUtil.log(SignatureVerifier.logger,
				"In updateSignature(String) in JVerify  " + updatedSignature,
				Level.DEBUG);
		// The text is converted with the platform default charset, then follows the same path as
		// byte input, including the Base64 check.
		return setSignature(updatedSignature.getBytes());
	}

	/**
	 * Loads the signature from the given file, replacing the old one.
	 * 
	 * @param sigFilePath
	 *            signature file path
	 * @return true on success
	 */
	public boolean setSignatureFile(final String sigFilePath) {
		LogUtil.log(SignatureVerifier.logger,
				"In updateSignatureFile() in JVerify", Level.DEBUG);
		if (sigFilePath == null || sigFilePath.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// loadFile has already recorded 122, 142, 143 or 126 when it returns null.
		final byte[] fileData = loadFile(sigFilePath);
		if (fileData == null) {
			return false;
		}
		if (setSignature(fileData)) {
			errorCatalog.setErrorCode(0L);
			return true;
		}
		return false;
	}

	/**
	 * Sets the path of a large signature file that the plugin reads itself.
	 * 
	 * @param signaturePath
	 *            signature file path
	 * @return true on success
	 */
	public boolean setLargeSignatureFile(final String signaturePath) {
		LogUtil.log(SignatureVerifier.logger,
				"In updateSignatureForLargeFile() in JVerify", Level.DEBUG);
		// The trim makes a path of only spaces count as empty here, unlike in setSignatureFile.
		if (signaturePath == null || signaturePath.trim().length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		final File file = new File(signaturePath);
		if (!file.exists()) {
			errorCatalog.setErrorCode(142L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// The in-memory signature is cleared so that parsing works from the path. From now on
		// getDecodedData refuses, and the content is available only through
		// extractLargeDecodedData.
		this.signaturePath = signaturePath;
		this.signature = null;
		this.parsedSignature = parseSignature();
		if (this.parsedSignature == null) {
			return false;
		}
		// A successful parse marks the signature as format 1, as setSignature does.
		this.format = 1;
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Sets a raw signature. It is only stored, not parsed; it can be verified
	 * but no signer details can be queried from it.
	 * 
	 * @param newSignature
	 *            new signature as byte array
	 * @return true on success
	 */
	public boolean setRawSignature(byte[] newSignature) {
		// Raw signatures use the "SUN" provider. They are stored only, and verifyData checks them
		// later against the data and the signer certificates.
		setProvider("SUN");
		if (newSignature == null || newSignature.length == 0) {
			errorCatalog.setErrorCode(1003L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// Same Base64 rule as setSignature: bytes that decode are replaced by their decoded form.
		final byte[] decRaw = Base64Encoder.decode(new String(newSignature));
		if (decRaw == null) {
			LogUtil.log(SignatureVerifier.logger,
					"Format of Signatures : BASE64", Level.INFO);
		} else {
			newSignature = decRaw;
			LogUtil.log(SignatureVerifier.logger,
					"Format of Signatures : DER", Level.INFO);
		}
		this.signature = new SignResponse(newSignature);
		// Format 2 makes validateSigner take the certificate from signerCerts and allow only
		// signer index 0.
		this.format = 2;
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Sets a raw signature given as a String.
	 * 
	 * @param newSignature
	 *            new signature as string
	 * @return true on success
	 */
	public boolean setRawSignature(final String newSignature) {
		LogUtil.log(SignatureVerifier.logger,
				"In updateRawSignature(String) in JVerify  " + newSignature,
				Level.DEBUG);
		// Converted with the platform default charset before the byte[] overload runs.
		return setRawSignature(newSignature.getBytes());
	}

	/**
	 * Loads a raw signature from the given file.
	 * 
	 * @param signatureFilePath
	 *            signature file path
	 * @return true on success
	 */
	public boolean setRawSignatureFile(final String signatureFilePath) {
		LogUtil.log(SignatureVerifier.logger,
				"In updateRawSignatureFile() in JVerify", Level.DEBUG);
		if (signatureFilePath == null || signatureFilePath.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// loadFile records its own code when it returns null, and setRawSignature records 1003 for
		// an empty file.
		final byte[] fileData = loadFile(signatureFilePath);
		if (fileData == null) {
			return false;
		}
		if (setRawSignature(fileData)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the signed data for signatures that do not embed it. The data is
	 * not processed here.
	 * 
	 * @param newData
	 *            new data as array of bytes
	 * @return true on success
	 */
	public boolean setData(final byte[] newData) {
		if (newData == null || newData.length <= 0) {
			errorCatalog.setErrorCode(117L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// Storing in-memory data clears the large-data path, so only one data source is ever set.
		data = new SignResponse(newData);
		dataPath = null;
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Stores the signed data given as a String.
	 * 
	 * @param newData
	 *            new data as string
	 * @return true on success
	 */
	public boolean setData(final String newData) {
		LogUtil.log(SignatureVerifier.logger,
				"In updateData(String) in JVerify  " + newData, Level.DEBUG);
		// Converted with the platform default charset; the logged text includes the full data.
		return setData(newData.getBytes());
	}

	/**
	 * Loads the signed data from the given file.
	 * 
	 * @param dataFilePath
	 *            data file path
	 * @return true on success
	 */
	public boolean setDataFile(final String dataFilePath) {
		LogUtil.log(SignatureVerifier.logger,
				"In updateDataFile() in JVerify", Level.DEBUG);
		if (dataFilePath == null || dataFilePath.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// An existing but empty file yields an empty array, which setData rejects with 117.
		final byte[] fileData = loadFile(dataFilePath);
		if (fileData == null) {
			return false;
		}
		if (setData(fileData)) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the path of a large data file without loading it.
	 * 
	 * @param largeDataFilePath
	 *            data file path
	 * @return true on success
	 */
	public boolean setLargeDataFile(final String largeDataFilePath) {
		LogUtil.log(SignatureVerifier.logger,
				"In JSign.updateDataForLargeFile", Level.DEBUG);
		// The trim makes a path of only spaces count as empty.
		if (largeDataFilePath == null || largeDataFilePath.trim().length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		final File file = new File(largeDataFilePath);
		if (!file.exists()) {
			errorCatalog.setErrorCode(142L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// verifyData requires in-memory data, so a path set here alone makes verifyData fail with
		// 1041.
		this.dataPath = largeDataFilePath;
		this.data = null;
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Stores the data in the given file.
	 * 
	 * @param dataArray
	 *            data to write
	 * @param outputFilePath
	 *            target file
	 * @return true on success
	 */
	private boolean saveFile(final byte[] dataArray, final String outputFilePath) {
		LogUtil.log(SignatureVerifier.logger, "In saveFile method", Level.DEBUG);
		// An empty array is refused with 150, so nothing is written for empty content.
		if (dataArray == null || dataArray.length <= 0) {
			errorCatalog.setErrorCode(150L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (outputFilePath == null || outputFilePath.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		final File file = new File(outputFilePath);
		// An existing file is overwritten after an informational log. For a new file the parent
		// directory must exist, and a bare name such as "out.bin" has no parent File, so it is
		// refused with 151.
		if (file.exists()) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(2501L), Level.INFO);
		} else if (file.getParentFile() == null
				|| !file.getParentFile().exists()) {
			errorCatalog.setErrorCode(151L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		try {
			// FileOutputStream truncates an existing file before writing.
			final FileOutputStream fos = new FileOutputStream(
					outputFilePath);
			fos.write(dataArray);
			fos.close();
			errorCatalog.setErrorCode(0L);
			return true;
		} catch (FileNotFoundException ex) {
			errorCatalog.setErrorCode(124L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex.toString(),
					Level.ERROR);
			return false;
		} catch (IOException ex2) {
			errorCatalog.setErrorCode(124L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex2.toString(),
					Level.ERROR);
			return false;
		} catch (Exception ex3) {
			errorCatalog.setErrorCode(124L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex3.toString(),
					Level.ERROR);
			return false;
		}
	}

	/**
	 * Splits BASE64 text into lines of 64 characters.
	 * 
	 * @param b64Data
	 *            BASE64 text
	 * @return the wrapped text or null on failure
	 */
	private static byte[] wrapBase64Lines(final String b64Data) {
		// Bytes come from the platform default charset; Base64 text is ASCII, so one character
		// maps to one byte.
		final byte[] bytes = b64Data.getBytes();
		final ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		final byte[] array;
		// The buffer holds 64 bytes, or exactly the input length for shorter input, so the first
		// unconditional write never emits unused buffer bytes: a 10-character input gives one
		// 10-byte line.
		if (bytes.length < 64) {
			array = new byte[bytes.length];
		} else {
			array = new byte[64];
		}
		final byte[] newline = "\n".getBytes();
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// ByteArrayInputStream returns as much as it has, so this first read fills the buffer
			// completely and its count is not needed.
			int read = bis.read(array);
			bos.write(array);
			// Each further chunk is preceded by a newline, so the output has no trailing newline:
			// 150 characters become 64, a newline, 64, a newline and 22.
			while ((read = bis.read(array)) > 0) {
				bos.write(newline);
				bos.write(array, 0, read);
			}
			bis.close();
			final byte[] byteArray = bos.toByteArray();
			bos.close();
			return byteArray;
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * Reads the whole file into memory. An existing empty file yields an empty array rather than
	 * null, and the setters then reject it as empty.
	 */
	private byte[] loadFile(final String file) {
		LogUtil.log(SignatureVerifier.logger, "In JVerify loadFile()",
				Level.DEBUG);
		if (file == null || file.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
        }
        final File file2 = new File(file);
        if (!file2.exists()) {
            errorCatalog.setErrorCode(142L);
            LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
            return null;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            final FileInputStream fileInputStream = new FileInputStream(file2);
            int read = -1;
            // Same chunked loop as the static initializer: 1000-byte reads until read returns -1.
            do {
                final byte[] b2 = new byte[1000];
                read = fileInputStream.read(b2);
                if (read != -1) {
                    byteArrayOutputStream.write(b2, 0, read);
                }
            } while (read > 0);
            fileInputStream.close();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return byteArray;
        } catch (FileNotFoundException ex) {
            errorCatalog.setErrorCode(142L);
            LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
            LogUtil.log(SignatureVerifier.logger, ex.toString(), Level.ERROR);
            return null;
        } catch (IOException ex2) {
            errorCatalog.setErrorCode(143L);
            LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
            LogUtil.log(SignatureVerifier.logger, ex2.toString(), Level.ERROR);
            return null;
        } catch (Exception ex3) {
            errorCatalog.setErrorCode(126L);
            LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
            LogUtil.log(SignatureVerifier.logger, ex3.toString(), Level.ERROR);
            return null;
        }
	}

	/**
	 * Returns the data embedded in the parsed signature. Not available when a
	 * large signature file is used.
	 * 
	 * @return the embedded data or null
	 */
	public byte[] getDecodedData() {
		LogUtil.log(SignatureVerifier.logger,
				"In getDecodedData() in JVerify", Level.DEBUG);
		// Content of a large signature file is available only through extractLargeDecodedData, so
		// a set path is refused with 166 before the parse result is consulted.
		if (this.signaturePath != null && this.signaturePath.length() > 0) {
			errorCatalog.setErrorCode(166L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (this.parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		// A signature without embedded content records 713; an embedded but null content records
		// 1007.
		if (this.parsedSignature.isContentEmbedded()) {
			final SignResponse content = this.parsedSignature.getContent();
			if (content == null) {
				errorCatalog.setErrorCode(1007L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			errorCatalog.setErrorCode(0L);
			return content.getBytes();
		} else {
			errorCatalog.setErrorCode(713L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Extracts the data embedded in a large signature file into the given
	 * file.
	 * 
	 * @param filePath
	 *            target file
	 * @return true on success
	 */
	public boolean extractLargeDecodedData(final String filePath) {
		LogUtil.log(SignatureVerifier.logger,
				"In getDecodedDataFileForLargeFile() in JVerify", Level.DEBUG);
		// Without a large signature path there is nothing to extract, so this records 1003.
		if (signaturePath == null || signaturePath.length() <= 0) {
			errorCatalog.setErrorCode(1003L);
			LogUtil.log(SignatureVerifier.logger,
					ErrorCatalog.getMessage(117L), Level.ERROR);
			return false;
		}
		if (filePath == null || filePath.trim().length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					ErrorCatalog.getMessage(122L), Level.ERROR);
			return false;
		}
		final File file = new File(filePath);
		// An existing target file is only logged, not refused.
		if (file.exists()) {
			LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(2501L), Level.DEBUG);
		}
		// When decodeTo fails, the code it recorded is left unchanged.
		if (!decodeTo(filePath)) {
			return false;
		}
		return true;
	}

	/**
	 * Loads the verifier plugin and lets it write the embedded data to the
	 * given file.
	 * 
	 * @param decodedDataPath
	 *            target file
	 * @return true on success
	 */
	private boolean decodeTo(final String decodedDataPath) {
		// Builds a new plugin the same way parseSignature does, with the same error codes, and
		// replaces the instance's verifier.
		try {
			final ProviderInfo providerInfo = SignatureVerifier.providerRegistry.getProvider(getProvider());
			if (providerInfo == null) {
				errorCatalog.setErrorCode(202L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			verifier = (VerifierPlugin) Class.forName(providerInfo.getVerifyClassName()).newInstance();
			if (!verifier.init(this)) {
				return false;
			}
			LogUtil.log(SignatureVerifier.logger,
					ErrorCatalog.getMessage(712L), Level.INFO);
		} catch (ClassNotFoundException ex) {
			errorCatalog.setErrorCode(210L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex.toString(), Level.ERROR);
			return false;
		} catch (InstantiationException ex2) {
			errorCatalog.setErrorCode(208L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex2.toString(), Level.ERROR);
			return false;
		} catch (IllegalAccessException ex3) {
			errorCatalog.setErrorCode(209L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex3.toString(), Level.ERROR);
			return false;
		} catch (ClassCastException ex4) {
			errorCatalog.setErrorCode(210L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex4.toString(), Level.ERROR);
			return false;
		} catch (Exception ex5) {
			errorCatalog.setErrorCode(208L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(errorCatalog.getErrorMessage()) + "\n"
							+ ex5.toString(), Level.ERROR);
			return false;
		}
		try {
			// The plugin writes the embedded content to the path itself. A false result keeps the
			// current code, and an exception records 1005.
			if (verifier.decodeTo(decodedDataPath)) {
				return true;
			}
			return false;
		} catch (Exception ex6) {
			errorCatalog.setErrorCode(1005L);
			LogUtil.log(SignatureVerifier.logger, ex6.toString(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
	}

	/**
	 * Saves the data embedded in the parsed signature in the given file.
	 * 
	 * @param decodedDataFilePath
	 *            target file
	 * @return true on success
	 */
	public boolean getDecodedDataFile(final String decodedDataFilePath) {
		LogUtil.log(SignatureVerifier.logger, "In getDecodedDataFile() in JVerify",
				Level.DEBUG);
		// getDecodedData has already recorded the reason when it returns null.
		final byte[] decodedData = this.getDecodedData();
		if (decodedData == null) {
			return false;
		}
		// saveFile refuses an empty array with 150, so embedded but empty content fails there.
		if (this.saveFile(decodedData, decodedDataFilePath)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the issuer certificate of the given signer BASE64 encoded.
	 * 
	 * @param signerIndex
	 *            index of the signer
	 * @return the encoded certificate or null
	 */
	public String getSignerCertificate(final int signerIndex) {
		if (parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		// The index is checked against the signer count before the array is read; a negative
		// index, or one equal to the count, gives 1012.
		if (signerIndex < 0 || signerIndex >= parsedSignature.getSignerCount()) {
			errorCatalog.setErrorCode(1012L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (parsedSignature.getSigners() != null) {
			final SignerDetails signerDetail = parsedSignature.getSigners()[signerIndex];
			if (signerDetail == null) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			// Takes the issuer certificate recorded for this signer; the signer's own certificate
			// comes from getCertificate. Without one the method records 1009.
			final X509Certificate certificate = signerDetail.getIssuerCertificate();
			if (certificate == null) {
				errorCatalog.setErrorCode(1009L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			String s = null;
			try {
				// The DER form from getEncoded is Base64-encoded; an encoding failure records
				// 1010.
				s = Base64Encoder.encode(certificate.getEncoded());
			} catch (CertificateEncodingException e) {
				errorCatalog.setErrorCode(1010L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				LogUtil.log(SignatureVerifier.logger, e.toString(),
						Level.ERROR);
				return null;
			}
			if (s == null) {
				errorCatalog.setErrorCode(1009L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			errorCatalog.setErrorCode(0L);
			return s;
		}
		else {
			errorCatalog.setErrorCode(1011L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Returns the certificate of the given signer BASE64 encoded.
	 * 
	 * @param index
	 *            index of the signer
	 * @return the encoded certificate or null
	 */
	public String getCertificate(int index) {
		if (parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (index < 0 || index >= parsedSignature.getSignerCount()) {
			errorCatalog.setErrorCode(1012L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (parsedSignature.getSigners() != null) {
			final SignerDetails signerDetail = parsedSignature.getSigners()[index];
			if (signerDetail == null) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			// The signer's own certificate; when it is missing this records 238 rather than the
			// 1009 used for a missing issuer certificate.
			final X509Certificate certificate = signerDetail.getSignerCertificate();
			if (certificate == null) {
				errorCatalog.setErrorCode(238L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			String s = null;
			try {
				s = Base64Encoder.encode(certificate.getEncoded());
			} catch (CertificateEncodingException ex) {
				errorCatalog.setErrorCode(1010L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				LogUtil.log(SignatureVerifier.logger, ex.toString(),
						Level.ERROR);
				return null;
			}
			if (s == null) {
				errorCatalog.setErrorCode(238L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			errorCatalog.setErrorCode(0L);
			return s;
		} else {
			errorCatalog.setErrorCode(1011L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Returns the string value of the signer attribute with OID 1.3.6.1.4.1.311.88.2.1 and type 1,
	 * using the same index and null checks as getCertificate.
	 */
	public String getSignerAttribute1(final int signerIndex) {
		if (this.parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (signerIndex < 0 || signerIndex >= this.parsedSignature.getSignerCount()) {
			errorCatalog.setErrorCode(1012L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (this.parsedSignature.getSigners() != null) {
			final SignerDetails signerDetail = this.parsedSignature.getSigners()[signerIndex];
			if (signerDetail == null) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			final SignerAttribute[] attributes = signerDetail.getAttributes();
			String value = null;
			if (attributes == null) {
				errorCatalog.setErrorCode(1013L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			SignerAttribute[] array;
			// All attributes are scanned and the last match wins. A match with a null or empty
			// value stops at once with 1014.
			for (int length = (array = attributes).length, i = 0; i < length; ++i) {
				final SignerAttribute signerAttribute = array[i];
				if (signerAttribute.getOid().equals("1.3.6.1.4.1.311.88.2.1")
						&& signerAttribute.getType() == 1L) {
					value = signerAttribute.getValue();
					if (value == null || value.length() <= 0) {
						errorCatalog.setErrorCode(1014L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return null;
					}
				}
			}
			// A signer without the attribute returns null with 718, logged at INFO level rather
			// than ERROR.
			if (value == null) {
				errorCatalog.setErrorCode(718L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.INFO);
				return null;
			}
			errorCatalog.setErrorCode(0L);
			return value;
		} else {
			errorCatalog.setErrorCode(1011L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}

	}

	/**
	 * Returns the signing time attribute of the given signer.
	 * 
	 * @param signerIndex
	 *            index of the signer
	 * @return the signing time or null
	 */
	public String getSigningTime(int signerIndex) {
		if (this.parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (signerIndex < 0 || signerIndex >= this.parsedSignature.getSignerCount()) {
			errorCatalog.setErrorCode(1012L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (this.parsedSignature.getSigners() != null) {
			final SignerDetails signerDetail = this.parsedSignature.getSigners()[signerIndex];
			if (signerDetail == null) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			SignerAttribute[] attributes = signerDetail.getAttributes();
			String value = null;
			if (attributes == null) {
				errorCatalog.setErrorCode(1013L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			/* for each attribute found in the signature */

			SignerAttribute[] array;
			for (int length = (array = attributes).length, i = 0; i < length; ++i) {
				final SignerAttribute signerAttribute = array[i];
				// Matches the PKCS#9 signing-time attribute, OID 1.2.840.113549.1.9.5, stored with
				// type 3. The last match wins, and an empty match stops with 1015.
				if (signerAttribute.getOid().equals("1.2.840.113549.1.9.5")
						&& signerAttribute.getType() == 3L) {
					value = signerAttribute.getValue();
					if (value == null || value.length() <= 0) {
						errorCatalog.setErrorCode(1015L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return null;
					}
				}
			}
			// A signer without a signing time returns null with 717, logged at INFO level.
			if (value == null) {
				errorCatalog.setErrorCode(717L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.INFO);
				return null;
			}
			errorCatalog.setErrorCode(0L);
			return value;
		} else {
			errorCatalog.setErrorCode(1011L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Same lookup as getSignerAttribute1 for OID 1.3.6.1.4.1.311.88.2.2 with type 1. An empty
	 * value gives 1016, and a missing attribute gives 719.
	 */
	public String getSignerAttribute2(final int signerIndex) {
		if (this.parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (signerIndex < 0 || signerIndex >= this.parsedSignature.getSignerCount()) {
			errorCatalog.setErrorCode(1012L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (this.parsedSignature.getSigners() != null) {
			final SignerDetails signerDetail = this.parsedSignature.getSigners()[signerIndex];
			if (signerDetail == null) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			final SignerAttribute[] attributes = signerDetail.getAttributes();
			String value = null;
			if (attributes == null) {
				errorCatalog.setErrorCode(1013L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			SignerAttribute[] array;
			for (int length = (array = attributes).length, i = 0; i < length; ++i) {
				final SignerAttribute signerAttribute = array[i];
				if (signerAttribute.getOid().equals("1.3.6.1.4.1.311.88.2.2")
						&& signerAttribute.getType() == 1L) {
					value = signerAttribute.getValue();
					if (value == null || value.length() <= 0) {
						errorCatalog.setErrorCode(1016L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return null;
					}
				}
			}
			if (value == null) {
				errorCatalog.setErrorCode(719L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.INFO);
				return null;
			}
			errorCatalog.setErrorCode(0L);
			return value;
		} else {
			errorCatalog.setErrorCode(1011L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Number of signers in the parsed signature.
	 * 
	 * @return the signer count, 0 if no signature is parsed
	 */
	public int getSignerCount() {
		// A return of 0 can mean no parsed signature (code 1006) or a parsed result with no
		// signers (code 0); getErrorCode tells them apart.
		if (this.parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return 0;
		}
		errorCatalog.setErrorCode(0L);
		return this.parsedSignature.getSignerCount();
	}

	/**
	 * Returns one detail of a parsed signer: 1 subject, 2 issuer, 3 serial number, 4 expiry date,
	 * 5 valid-from date, 6 signing time and 7 signer certificate data. Options 6 and 7 are read
	 * from the plugin after a status check.
	 */
	public String getSignerDetail(final int signerIndex, final int detailOption) {
		if (parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (signerIndex < 0 || signerIndex >= parsedSignature.getSignerCount()) {
			errorCatalog.setErrorCode(1012L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (parsedSignature.getSigners() != null) {
			final SignerDetails signerDetail = parsedSignature.getSigners()[signerIndex];
			if (signerDetail == null) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			String s = null;
			switch (detailOption) {
			case 1: {
				s = signerDetail.getSubject();
				if (s != null) {
					// Subject and issuer DNs pass through convertDn, which rewrites EMAILADDRESS=
					// to E=.
					s = convertDn(s, 1);
					break;
				}
				break;
			}
			case 2: {
				s = signerDetail.getIssuer();
				if (s != null) {
					s = convertDn(s, 1);
					break;
				}
				break;
			}
			case 3: {
				s = signerDetail.getSerialNumber();
				break;
			}
			case 4: {
				s = signerDetail.getExpiryDate();
				break;
			}
			case 5: {
				s = signerDetail.getValidFrom();
				break;
			}
			case 6: {
				// Options 6 and 7 first check the signer certificate's status through the plugin,
				// and a non-zero status leaves the result null.
				final X509Certificate signerCertificate = signerDetail.getSignerCertificate();
				if (signerCertificate == null) {
					errorCatalog.setErrorCode(238L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return null;
				}
				if (checkCertificateStatus(signerCertificate) != 0L) {
					s = null;
					break;
				}
				// The signing time comes from the plugin rather than from the signer's attributes,
				// as it does in getSigningTime; the index only selects the certificate to check.
				s = readSigningTime();
				break;
			}
			case 7: {
				final X509Certificate signerCertificate = signerDetail.getSignerCertificate();
				if (signerCertificate == null) {
					errorCatalog.setErrorCode(238L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return null;
				}
				if (checkCertificateStatus(signerCertificate) != 0L) {
					s = null;
					break;
				}
				s = readSignerCert();
				break;
			}
			// An unknown option records 512 and returns at once.
			default: {
				errorCatalog.setErrorCode(512L);
				LogUtil.log(SignatureVerifier.logger,
						"Invalid Detail option", Level.ERROR);
				return null;
			}
			}
			// Any null or empty result ends with 1017, which replaces a more specific code such as
			// a failed status from options 6 and 7.
			if (s == null || s.length() <= 0) {
				errorCatalog.setErrorCode(1017L);
				return null;
			}
			errorCatalog.setErrorCode(0L);
			return s;
		} else {
			errorCatalog.setErrorCode(1011L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
	}

	/**
	 * Returns a detail of the signer certificate after verifyData().
	 * 
	 * @param detailOption
	 *            1 subject, 2 issuer, 3 serial number, 4 expiry date,
	 *            5 valid from
	 * @return the detail or null
	 */
	public String getRawSignerDetail(final int detailOption) {
		LogUtil.log(SignatureVerifier.logger,
				"In getSignerDetails() in JVerify for retrieving RawSignerCert details ",
				Level.DEBUG);
		// Only available after verifyData, which fills signerDetails through the plugin; a
		// verifyData that stopped before the plugin read the certificate leaves none.
		if (this.mode != 1 || this.signerDetails == null
				|| this.signerDetails.getSignerCertificate() == null) {
			errorCatalog.setErrorCode(1043L);
			return null;
		}
		String s = null;
		// Same options 1 to 5 as getSignerDetail, read from the SignerDetails that verifyData
		// created rather than from a parsed signer.
		switch (detailOption) {
		case 1: {
			s = this.signerDetails.getSubject();
			if (s != null) {
				s = convertDn(s, 1);
				break;
			}
			break;
		}
		case 2: {
			s = this.signerDetails.getIssuer();
			if (s != null) {
				s = convertDn(s, 1);
				break;
			}
			break;
		}
		case 3: {
			s = this.signerDetails.getSerialNumber();
			break;
		}
		case 4: {
			s = this.signerDetails.getExpiryDate();
			break;
		}
		case 5: {
			s = this.signerDetails.getValidFrom();
			break;
		}
		// An unknown option returns null and keeps the current error code.
		default: {
			LogUtil.log(SignatureVerifier.logger,
					"Invalid Detail option", Level.ERROR);
			return null;
		}
		}
		// A null or empty detail records 1017.
		if (s == null || s.length() <= 0) {
			errorCatalog.setErrorCode(1017L);
			return null;
		}
		errorCatalog.setErrorCode(0L);
		return s;
	}

	/**
	 * Parses a certificate given as PEM, binary DER or a bare Base64 body, and appends it to
	 * signerCerts. Adding the same certificate twice appends it twice.
	 */
	public boolean setSignerCertificate(byte[] certificateData) {
		LogUtil.log(SignatureVerifier.logger,
				"In setSignerCertifiacte() in JVerify", Level.DEBUG);
		if (certificateData == null) {
			errorCatalog.setErrorCode(1018L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (this.signerCerts == null) {
			this.signerCerts = new ArrayList();
		}
		X509Certificate x509Certificate = null;
		try {
			// Base64 text of a DER certificate begins with "M", because the encoding starts with a
			// SEQUENCE tag, so such text is wrapped in PEM header and footer lines. Other input,
			// PEM or binary DER, goes to the factory unchanged.
			if (new String(certificateData).startsWith("M")) {
				final StringBuilder sb = new StringBuilder(
						"-----BEGIN CERTIFICATE-----\n");
				sb.append(new String(certificateData));
				sb.append("\n-----END CERTIFICATE-----");
				certificateData = sb.toString().getBytes();
			} else {
				new String(certificateData)
						.startsWith("-----BEGIN CERTIFICATE-----");
			}
			final CertificateFactory instance = CertificateFactory
					.getInstance("X.509");
			final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					certificateData);
			x509Certificate = (X509Certificate) instance.generateCertificate(byteArrayInputStream);
			byteArrayInputStream.close();
			// Entries are appended, never replaced, so repeated calls accumulate certificates.
			// With more than one, validateSigner in format 2 fails with 1037.
			this.signerCerts.add(x509Certificate);
			errorCatalog.setErrorCode(0L);
			return true;
		} catch (CertificateException ex) {
			errorCatalog.setErrorCode(1019L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex.toString(),
					Level.ERROR);
		} catch (IOException ex2) {
			errorCatalog.setErrorCode(1019L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex2.toString(),
					Level.ERROR);
		} catch (Exception ex3) {
			errorCatalog.setErrorCode(1019L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex3.toString(),
					Level.ERROR);
		}
		return false;
	}

	/**
	 * Adds a signer certificate read from a file in the certificate directory.
	 * 
	 * @param newFileWithDS
	 *            file name relative to the certificate directory
	 * @return true on success
	 */
	public boolean setSignerCertificateFile(final String newFileWithDS) {
		LogUtil.log(SignatureVerifier.logger,
				"In setSignerCertifiacte() in JVerify", Level.DEBUG);
		if (newFileWithDS == null || newFileWithDS.length() <= 0) {
			errorCatalog.setErrorCode(122L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// The argument is a file name resolved under the current certificate directory, not a free
		// path.
		final String certDirectory = getCertDirectory();
		if (certDirectory == null || certDirectory.length() <= 0) {
			errorCatalog.setErrorCode(1020L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (this.signerCerts == null) {
			this.signerCerts = new ArrayList();
		}
		// The parts are joined with the platform separator, so "signer.cer" is looked up in the
		// certificate directory itself.
		final File file = new File(String.valueOf(certDirectory) + File.separator
				+ newFileWithDS);
		if (!file.exists() || !file.isFile()) {
			errorCatalog.setErrorCode(153L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		try {
			final CertificateFactory instance = CertificateFactory
					.getInstance("X.509");
			final FileInputStream fileInputStream = new FileInputStream(file);
			// The factory reads DER or full PEM directly from the stream; unlike
			// setSignerCertificate, there is no wrapping of a bare Base64 body here.
			final X509Certificate x509Certificate = (X509Certificate) instance.generateCertificate(fileInputStream);
			fileInputStream.close();
			this.signerCerts.add(x509Certificate);
			errorCatalog.setErrorCode(0L);
			return true;
		} catch (CertificateException ex) {
			errorCatalog.setErrorCode(1019L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex.toString(),
					Level.ERROR);
		} catch (IOException ex2) {
			errorCatalog.setErrorCode(1019L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex2.toString(),
					Level.ERROR);
		} catch (Exception ex3) {
			errorCatalog.setErrorCode(1019L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex3.toString(),
					Level.ERROR);
		}
		return false;
	}

	/**
	 * Sets the hash algorithm used for raw signature verification.
	 * 
	 * @param hashAlgorithm
	 *            algorithm name
	 * @return true on success
	 */
	public boolean setHashAlgorithm(final String hashAlgorithm) {
		LogUtil.log(SignatureVerifier.logger, "In setHashAlgorithm() in JVerify",
				Level.DEBUG);
		if (hashAlgorithm == null || hashAlgorithm.length() <= 0) {
			errorCatalog.setErrorCode(119L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		errorCatalog.setErrorCode(0L);
		this.hashAlgorithm = hashAlgorithm;
		return true;
	}

	/**
	 * Code of the last error condition.
	 * 
	 * @return the error code
	 */
	public long getErrorCode() {
		// Reflects the most recent call that recorded a code. After verifyData this is the catalog
		// the plugin returned.
		return errorCatalog.getErrorCode();
	}

	/**
	 * Message of the last error condition.
	 * 
	 * @return the error message
	 */
	public String getErrorMessage() {
		return errorCatalog.getErrorMessage();
	}

	/**
	 * Selects a provider known to the registry. An empty name gives 101, and an unknown name gives
	 * 202 and keeps the previous provider.
	 */
	boolean setProvider(final String provider) {
		LogUtil.log(SignatureVerifier.logger, "In setProvider() in JVerify",
				Level.DEBUG);
		if (provider == null || provider.length() <= 0) {
			errorCatalog.setErrorCode(101L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (SignatureVerifier.providerRegistry == null
				|| SignatureVerifier.providerRegistry.getProvider(provider) == null) {
			errorCatalog.setErrorCode(202L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.provider = provider;
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * These package-level accessors expose instance state inside the package; the plugin receives
	 * this object through init.
	 */
	VerificationResult getParsedSignature() {
		return this.parsedSignature;
	}

	void setParsedSignature(final VerificationResult parsedSignature) {
		this.parsedSignature = parsedSignature;
	}

	ArrayList getSignerCerts() {
		return this.signerCerts;
	}

	void setSignerCerts(final ArrayList signerCerts) {
		this.signerCerts = signerCerts;
	}

	ErrorCatalog getStatus() {
		return this.errorCatalog;
	}

	/**
	 * Replacing the catalog redirects where every later error code is recorded and read.
	 */
	void setStatus(final ErrorCatalog errorCatalog) {
		this.errorCatalog = errorCatalog;
	}

	String getHashAlgorithm() {
		return this.hashAlgorithm;
	}

	String getProvider() {
		return this.provider;
	}

	/**
	 * Sets the revocation mode (0 to 3).
	 * 
	 * @param revocationMode
	 *            the mode
	 * @return true on success
	 */
	public boolean setRevocationMode(final int revocationMode) {
		// Only 0 to 3 are stored, and other values give 262.
		if (revocationMode < 0 || revocationMode > 3) {
			errorCatalog.setErrorCode(262L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.revocationMode = revocationMode;
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Reachable only from within the package; there is no public switch for online CRL retrieval.
	 */
	boolean setOnlineCrl(final boolean onlineCrl) {
		this.onlineCrl = onlineCrl;
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Verifies the raw signature against the in-memory data with the signer certificates, through
	 * the plugin of the "SUN" provider. It needs a signature, data, a hash algorithm and at least
	 * one signer certificate.
	 */
	public boolean verifyData() {
		setProvider("SUN");
		// mode is set before the input checks, so after an early failure getRawSignerDetail passes
		// its mode test and depends on signerDetails alone.
		this.mode = 1;
		if (this.signature == null) {
			this.errorCatalog.setErrorCode(1003L);
			LogUtil.log(SignatureVerifier.logger, this.errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// Only in-memory data counts; a path from setLargeDataFile alone fails here with 1041.
		if (data == null) {
			this.errorCatalog.setErrorCode(1041L);
			LogUtil.log(SignatureVerifier.logger, this.errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (this.hashAlgorithm == null || this.hashAlgorithm.length() <= 0) {
			this.errorCatalog.setErrorCode(119L);
			LogUtil.log(SignatureVerifier.logger, this.errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (this.signerCerts == null || this.signerCerts.size() <= 0) {
			this.errorCatalog.setErrorCode(1029L);
			LogUtil.log(SignatureVerifier.logger, this.errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.verifier = null;
		try {
			final ProviderInfo provider = SignatureVerifier.providerRegistry.getProvider(this.getProvider());
			if (provider == null) {
				this.errorCatalog.setErrorCode(202L);
				LogUtil.log(SignatureVerifier.logger, this.errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			this.verifier = (VerifierPlugin) Class.forName(provider.getVerifyClassName()).newInstance();
			this.signerDetails = new SignerDetails();
			if (this.verifier.init(this)) {
				LogUtil.log(SignatureVerifier.logger, ErrorCatalog.getMessage(712L), Level.INFO);
			}
			else {
				this.errorCatalog.setErrorCode(1004L);
			}
		}
		catch (ClassNotFoundException ex2) {
			this.errorCatalog.setErrorCode(210L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(this.errorCatalog.getErrorMessage()) + "\n" + ex2.toString(), Level.ERROR);
			return false;
		} catch (InstantiationException ex6) {
			this.errorCatalog.setErrorCode(208L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(this.errorCatalog.getErrorMessage()) + "\n" + ex6.toString(), Level.ERROR);
			return false;
		} catch (IllegalAccessException ex3) {
			this.errorCatalog.setErrorCode(209L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(this.errorCatalog.getErrorMessage()) + "\n" + ex3.toString(), Level.ERROR);
			return false;
		} catch (ClassCastException ex4) {
			this.errorCatalog.setErrorCode(210L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(this.errorCatalog.getErrorMessage()) + "\n" + ex4.toString(), Level.ERROR);
			return false;
		} catch (Exception ex5) {
			this.errorCatalog.setErrorCode(208L);
			LogUtil.log(SignatureVerifier.logger,
					String.valueOf(this.errorCatalog.getErrorMessage()) + "\n" + ex5.toString(), Level.ERROR);
			return false;
		}
		// The plugin's catalog replaces this object's own, so later getErrorCode and
		// getErrorMessage calls read the plugin's result; success means its code is 0.
		this.errorCatalog = this.verifier.verifyWithCertificate();
		if (errorCatalog.getErrorCode() == 0L) {
        	return true;
        }
		return false;
	}

	SignResponse getSignature() {
		return this.signature;
	}

	SignResponse getData() {
		return this.data;
	}

	/**
	 * Reports the validity flag recorded for one parsed signer. No cryptographic check runs here,
	 * and a false flag records 1036.
	 */
	public boolean verifySigner(final int signerIndex) {
		if (this.parsedSignature == null) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (signerIndex < 0 || signerIndex >= this.parsedSignature.getSignerCount()) {
			errorCatalog.setErrorCode(1012L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (this.parsedSignature.getSigners() == null
				|| this.parsedSignature.getSigners()[signerIndex] == null) {
			errorCatalog.setErrorCode(1011L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (this.parsedSignature.getSigners()[signerIndex].isValid()) {
			errorCatalog.setErrorCode(0L);
			return true;
		}
		errorCatalog.setErrorCode(1036L);
		return false;
	}

	/**
	 * Validates a signer certificate: 1 - validity period, 2 - certificate
	 * chain, 3 - revocation status, 4 - validity at signing time.
	 * 
	 * @param signerIndex
	 *            index of the signer
	 * @param validationType
	 *            the check to run
	 * @return true if the check passed
	 */
	public boolean validateSigner(final int signerIndex, final int validationType) {
		// Formats 0 and 1 need a parsed signature; format 2 draws its certificate from signerCerts
		// instead.
		if (this.parsedSignature == null && (this.format == 0 || this.format == 1)) {
			errorCatalog.setErrorCode(1006L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (validationType <= 0 || validationType > 4) {
			errorCatalog.setErrorCode(111L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// Checking validity at signing time needs the signature's attributes, which only a parsed
		// signature (format 1) provides.
		if (validationType == 4 && this.format != 1) {
			errorCatalog.setErrorCode(111L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		String issuingTime = null;
		ArrayList<X509Certificate> list = null;
		X509Certificate x509Certificate = null;
		// A raw signature has only signer index 0, and signerCerts must hold exactly one
		// certificate: an empty list gives 1011, and two or more give 1037.
		if (this.format == 2) {
			if (signerIndex != 0) {
				errorCatalog.setErrorCode(1012L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			if (this.signerCerts == null || this.signerCerts.size() <= 0) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
						Level.ERROR);
				return false;
			}
			if (this.signerCerts == null || this.signerCerts.size() > 1) {
				errorCatalog.setErrorCode(1037L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			x509Certificate = (X509Certificate) this.signerCerts.get(0);
			if (validationType == 3 || validationType == 2) {
				// The chain is built from the trusted certificates. When that fails, null is
				// passed on, and validateChain or validateRevocation tries again.
				list = buildChain(x509Certificate);
			}
		} else {
			if (signerIndex < 0 || signerIndex >= this.parsedSignature.getSignerCount()) {
				errorCatalog.setErrorCode(1012L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			if (this.parsedSignature.getSigners() == null
					|| this.parsedSignature.getSigners()[signerIndex] == null) {
				errorCatalog.setErrorCode(1011L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			final SignerDetails signerDetails = this.parsedSignature.getSigners()[signerIndex];
			x509Certificate = signerDetails.getSignerCertificate();
			if (x509Certificate == null) {
				errorCatalog.setErrorCode(238L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			if (validationType == 3 || validationType == 2) {
				// For parsed signatures the chain comes from the signer's details. When it is
				// null, validateChain and validateRevocation build one from the trusted
				// certificates.
				list = signerDetails.getCertificateChain();
			}
			if (validationType == 4) {
				final SignerAttribute[] attributes = signerDetails.getAttributes();
				if (attributes == null) {
					errorCatalog.setErrorCode(1015L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return false;
				}
				SignerAttribute[] array;
				// The last signing-time attribute wins; when none is found, or its value is empty,
				// the method records 1021.
				for (int length = (array = attributes).length, i = 0; i < length; ++i) {
					final SignerAttribute signerAttribute = array[i];
					if (signerAttribute.getOid().equals("1.2.840.113549.1.9.5")
							&& signerAttribute.getType() == 3L) {
						issuingTime = signerAttribute.getValue();
					}
				}
				if (issuingTime == null || issuingTime.length() <= 0) {
					errorCatalog.setErrorCode(1021L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return false;
				}
			}
		}
		// Each branch records its own final code; the switch's default branch is not reached after
		// the range check above.
		switch (validationType) {
		case 1: {
			return this.checkCertificateValidity(x509Certificate);
		}
		case 2: {
			return this.validateChain(x509Certificate, list);
		}
		case 3: {
			return this.validateRevocation(x509Certificate, list);
		}
		case 4: {
			return this.checkSigningTime(
					x509Certificate, issuingTime);
		}
		default: {
			LogUtil.log(SignatureVerifier.logger,
					"The code should never reach here", Level.ERROR);
			return false;
		}
		}
	}

	private boolean checkSigningTime(final X509Certificate x509Certificate, final String signingTime) {
		if (x509Certificate == null) {
			errorCatalog.setErrorCode(108L);
			LogUtil.log(
					SignatureVerifier.logger,
					"Error Verifying Signer Certificate at signing time : "
							+ errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (signingTime == null || signingTime.length() <= 0) {
			errorCatalog.setErrorCode(1015L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
					Level.ERROR);
			return false;
		}
		// The signing time must be in the format of Date.toString(), for example "Mon Jan 05
		// 10:20:30 +0100 2015", since it is parsed back with this pattern; day and month names are
		// English, as Date.toString() writes them.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		Date parse = null;
		try {
			parse = simpleDateFormat.parse(signingTime);
			// checkValidity(Date) tests the parsed signing time against notBefore and notAfter.
			// Expiry at that time gives 506, a time before the start gives 524, and other failures
			// give 1040.
			x509Certificate.checkValidity(parse);
		} catch (ParseException ex) {
			errorCatalog.setErrorCode(1022L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
					Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex.toString(),
					Level.ERROR);
			return false;
		} catch (CertificateExpiredException ex2) {
			errorCatalog.setErrorCode(506L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
					Level.ERROR);
			return false;
		} catch (CertificateNotYetValidException ex3) {
			errorCatalog.setErrorCode(524L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
					Level.ERROR);
			return false;
		} catch (Exception ex4) {
			errorCatalog.setErrorCode(1040L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(),
					Level.ERROR);
			return false;
		}
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Checks the revocation status of the certificate (mode 1) or of the whole
	 * chain (mode 2) against local or online CRLs.
	 */
	private boolean validateRevocation(final X509Certificate x509Certificate, ArrayList<X509Certificate> list) {
		LogUtil.log(SignatureVerifier.logger,
				"In JVerify : validateRevocationStatus", Level.DEBUG);
		// A null chain is built from the trusted certificates, and a failure there has already
		// recorded 271, 1018 or 1024.
		if (list == null) {
			list = this.buildChain(x509Certificate);
			if (list == null) {
				return false;
			}
		}
		// n is the position of the issuer of the certificate being checked, so starting at 1 pairs
		// entry 0 with entry 1.
		int n = 1;
		final int size = list.size();
		// Modes 1 and 2 need at least the certificate and its issuer, so a chain of one entry
		// fails with 1023.
		if ((this.revocationMode == 1 || this.revocationMode == 2) && n >= size
				&& this.revocationMode != 0) {
			errorCatalog.setErrorCode(1023L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		switch (this.revocationMode) {
		// Mode 0 returns true but records 714 instead of 0, so a caller reading getErrorCode sees
		// a non-zero code on this success.
		case 0: {
			errorCatalog.setErrorCode(714L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.INFO);
			return true;
		}
		case 1: {
			if (list.size() > 1
					|| isSignatureValid(list.get(list.size() - 1))) {
				// The check above guarantees at least two entries, so entry 1 exists; it is the
				// issuer whose CRL is used.
				final X509Certificate issuerCert = list.get(1);
				if (issuerCert == null) {
					errorCatalog.setErrorCode(1009L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return false;
				}
				// The key is built the way loadCrls builds it from the trusted certificate that
				// verified a CRL, so a lookup hits only when subject and hexadecimal serial number
				// both match.
				final CrlKey crlKey = new CrlKey();
				crlKey.setSubject(issuerCert.getSubjectX500Principal());
				crlKey.setSerialNumber(issuerCert.getSerialNumber().toString(16));
				X509CRL crl;
				// Online mode downloads from the checked certificate's own distribution points,
				// and accepts the CRL only if the issuer's key verifies it; otherwise it records
				// 1026.
				if (this.onlineCrl) {
					crl = this.fetchCrlOnline(x509Certificate);
					if (crl == null) {
						return false;
					}
					if (!this.isCrlSignedBy(crl, issuerCert)) {
						errorCatalog.setErrorCode(1026L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
				} else {
					// Local mode records 261 when the index is empty, when the issuer has no entry
					// or when the stored CRL is null.
					if (SignatureVerifier.crlIndex == null
							|| SignatureVerifier.crlIndex.size() <= 0) {
						errorCatalog.setErrorCode(261L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					final Integer position = (Integer) SignatureVerifier.crlIndex.get(crlKey);
					if (position == null) {
						errorCatalog.setErrorCode(261L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					crl = (X509CRL) SignatureVerifier.crls.get(position);
					if (crl == null) {
						errorCatalog.setErrorCode(261L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
				}
				// loadCrls checked freshness only at load time, so a CRL that has since passed its
				// nextUpdate is refused now with 265.
				if (crl.getNextUpdate().before(new Date())) {
					errorCatalog.setErrorCode(265L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return false;
				}
				// A revoked certificate records 538 in mode 1, while mode 2 uses 505.
				if (crl.isRevoked(x509Certificate)) {
					errorCatalog.setErrorCode(538L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return false;
				}
				break;
			} else {
				errorCatalog.setErrorCode(1009L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
		}
		case 2: {
			// Mode 2 first requires the last chain entry to be self-signed (1024), then checks
			// every entry except that root against its issuer's CRL.
			if (!this.isSignatureValid(list.get(list.size() - 1))) {
				errorCatalog.setErrorCode(1024L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			final Iterator<X509Certificate> iterator = list.iterator();
			while (iterator.hasNext()) {
				final X509Certificate currentCert = iterator.next();
				// With a chain of 3, the pairs (0,1) and (1,2) are checked, and the third pass
				// stops because n has reached 3.
				if (n >= size) {
					break;
				}
				final X509Certificate issuerCert = list.get(n);
				++n;
				if (this.onlineCrl) {
					final X509CRL fetchCrlOnline = this.fetchCrlOnline(currentCert);
					if (fetchCrlOnline == null) {
						return false;
					}
					if (!this.isCrlSignedBy(fetchCrlOnline, issuerCert)) {
						errorCatalog.setErrorCode(1026L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					if (fetchCrlOnline.getNextUpdate().before(new Date())) {
						errorCatalog.setErrorCode(265L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					if (fetchCrlOnline.isRevoked(currentCert)) {
						errorCatalog.setErrorCode(505L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
				} else {
					X509CRL x509CRL = null;
					final CrlKey crlKey = new CrlKey();
					crlKey.setSubject(issuerCert.getSubjectX500Principal());
					crlKey.setSerialNumber(issuerCert.getSerialNumber().toString(16));
					if (SignatureVerifier.crlIndex == null ||  SignatureVerifier.crlIndex.size() <= 0) {
						errorCatalog.setErrorCode(261L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					final Integer position = (Integer) SignatureVerifier.crlIndex.get(crlKey);
					if (position == null) {
						errorCatalog.setErrorCode(261L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					x509CRL = (X509CRL) SignatureVerifier.crls.get(position);
					if (x509CRL == null) {
						errorCatalog.setErrorCode(261L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					if (x509CRL.getNextUpdate().before(new Date())) {
						errorCatalog.setErrorCode(265L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
					if (x509CRL.isRevoked(currentCert)) {
						errorCatalog.setErrorCode(505L);
						LogUtil.log(SignatureVerifier.logger,
								errorCatalog.getErrorMessage(), Level.ERROR);
						return false;
					}
				}
			}
			break;
		}
		// Any mode other than 0, 1 and 2 records 152.
		default: {
			errorCatalog.setErrorCode(152L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		}
		// Reached only when every checked certificate passed; this records 0.
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * Downloads a CRL from the HTTP distribution points of the certificate.
	 */
	private X509CRL fetchCrlOnline(final X509Certificate x509Certificate) {
		LogUtil.log(SignatureVerifier.logger,
				"In JVerify : fetchCRLOnline()", Level.DEBUG);
		if (x509Certificate == null) {
			errorCatalog.setErrorCode(108L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		Vector crlUrls = null;
		try {
			// The distribution point URLs come from the certificate's DER form. Null means none
			// were found, and getCrlUrls has already recorded 1025 or logged the cause.
			crlUrls = this.getCrlUrls(x509Certificate.getEncoded());
			if (crlUrls == null) {
				return null;
			}
		} catch (CertificateEncodingException ex) {
			errorCatalog.setErrorCode(1025L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		} catch (Exception ex2) {
			errorCatalog.setErrorCode(1025L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		CertificateFactory instance = null;
		try {
			instance = CertificateFactory.getInstance("X.509");
		} catch (CertificateException ex3) {
			errorCatalog.setErrorCode(1026L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex3.toString(),
					Level.ERROR);
			return null;
		} catch (Exception ex4) {
			errorCatalog.setErrorCode(1026L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex4.toString(),
					Level.ERROR);
			return null;
		}
		// URLs are tried in order, and the first CRL that parses is returned without checking its
		// issuer; the caller does that.
		for (final String next : (Vector<String>) crlUrls) {
			if (next.startsWith("http://")) {
				final CrlFetcher crlFetcher = new CrlFetcher(next);
				// The proxy host and port are the static values, which may still be null.
				crlFetcher.setProxy(getProxyHost(), getProxyPort());
				try {
					final HttpURLConnection openConnection = crlFetcher.openConnection();
					openConnection.setRequestMethod("GET");
					final DataInputStream dataInputStream = new DataInputStream(openConnection.getInputStream());
					final X509CRL x509CRL = (X509CRL) instance.generateCRL(dataInputStream);
					if (x509CRL == null) {
						continue;
					}
					return x509CRL;
				} catch (IOException ex5) {
					errorCatalog.setErrorCode(1026L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					LogUtil.log(SignatureVerifier.logger, ex5.toString(),
							Level.ERROR);
				} catch (CRLException ex6) {
					errorCatalog.setErrorCode(1026L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					LogUtil.log(SignatureVerifier.logger, ex6.toString(),
							Level.ERROR);
				} catch (Exception ex7) {
					errorCatalog.setErrorCode(1026L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					LogUtil.log(SignatureVerifier.logger, ex7.toString(),
							Level.ERROR);
					return null;
				}
			} else {
				next.startsWith("LDAP://");
			}
		}
		// After every URL has failed, 1027 replaces any 1026 recorded during the attempts.
		errorCatalog.setErrorCode(1027L);
		return null;
	}

	/**
	 * Retrieves CRL Distribution Points from the certificate data passed in.
	 * 
	 * @param certificateData
	 *            Certificate data as byte array in DER encoded format.
	 * @return A vector containing URL's of CRL Distribution Points on success or
	 *         null on failure.
	 */
	Vector getCrlUrls(final byte[] certificateData) {
		Vector<String> vector = new Vector<String>();
		if (certificateData == null || certificateData.length == 0) {
			errorCatalog.setErrorCode(108L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		try {
			ByteArrayInputStream inStream = new ByteArrayInputStream(certificateData);
			X509Certificate x509Certificate = (X509Certificate) CertificateFactory
					.getInstance("X.509").generateCertificate(inStream);
			inStream.close();
			final String string = x509Certificate.toString();
			final int index = string.indexOf("2.5.29.31");
			if (index == -1) {
				return null;
			}
			final String s = string.substring(index);
			final StringTokenizer stringTokenizer = new StringTokenizer(s, "\n");
			// n counts lines without a URI. The first such line is the OID line itself, and the
			// second must be the "CRLDistributionPoints [" header, or 1025 is recorded.
			int n = 1;
			do {
				if (!stringTokenizer.hasMoreTokens()) {
					break;
				}
				final String nextToken = stringTokenizer.nextToken();
				if (n == 2 && !nextToken.equals("CRLDistributionPoints [")) {
					errorCatalog.setErrorCode(1025L);
					LogUtil.log(SignatureVerifier.logger,
							errorCatalog.getErrorMessage(), Level.ERROR);
					return null;
				}
				// "[URIName:" has 9 characters, so uriIndex + 10 also skips the following space,
				// and the last character, the closing bracket, is dropped: "[URIName: X]" yields
				// "X".
				final int uriIndex = nextToken.indexOf("[URIName:");
				if (uriIndex != -1) {
					vector.addElement(nextToken.substring(uriIndex + 10, nextToken.length() - 1));
				} else {
					// A line reading "]]" closes the extension listing and ends the scan.
					if (nextToken.equals("]]")) {
						break;
					}
					++n;
				}
			} while (true);
		} catch (CertificateException ex) {
			LogUtil.log(
					SignatureVerifier.logger,
					"Exception Occured trying to retrieve CRL Distribution Points : "
							+ ex.toString(), Level.ERROR);
			return null;
		} catch (IOException ex2) {
			LogUtil.log(
					SignatureVerifier.logger,
					"Exception Occured trying to retrieve CRL Distribution Points : "
							+ ex2.toString(), Level.ERROR);
			return null;
		} catch (Exception ex3) {
			LogUtil.log(
					SignatureVerifier.logger,
					"Exception Occured trying to retrieve CRL Distribution Points : "
							+ ex3.toString(), Level.ERROR);
			return null;
		}
		// An extension listing that contains no URI records 1025.
		if (vector.size() == 0) {
			errorCatalog.setErrorCode(1025L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		return vector;
	}

	/**
	 * Builds the certificate chain of the certificate from the trusted
	 * certificates.
	 * 
	 * @param x509Certificate
	 *            the certificate
	 * @return the chain or null
	 */
	private ArrayList buildChain(final X509Certificate x509Certificate) {
		if (SignatureVerifier.trustedCerts == null) {
			errorCatalog.setErrorCode(271L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		if (x509Certificate == null) {
			errorCatalog.setErrorCode(1018L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		// CertificateChainBuilder searches the trusted certificates. Callers treat entry 1 as the
		// issuer of the checked certificate and the last entry as the root, which must verify with
		// its own key.
		final X509Certificate[] chain = CertificateChainBuilder.buildChain
				(x509Certificate, SignatureVerifier.trustedCerts);
		// An empty or missing chain records 1024.
		if (chain == null || chain.length <= 0) {
			errorCatalog.setErrorCode(1024L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		final ArrayList list = new ArrayList();
		for (int length = chain.length, i = 0; i < length; ++i) {
			list.add(chain[i]);
		}
		return list;
	}

	/**
	 * Checks whether the certificate is signed with its own key.
	 */
	private boolean isSignatureValid(final X509Certificate x509Certificate) {
		// Succeeds only for a certificate whose own public key verifies its signature. Any of the
		// caught failures returns false without recording a code.
		try {
			x509Certificate.verify(x509Certificate.getPublicKey());
		} catch (SignatureException ex) {
			return false;
		} catch (CertificateException ex2) {
			return false;
		} catch (InvalidKeyException ex3) {
			return false;
		} catch (NoSuchAlgorithmException ex4) {
			return false;
		} catch (NoSuchProviderException ex5) {
			return false;
		}
		return true;
	}

	/**
	 * Checks whether the CRL is signed with the key of the given issuer.
	 */
	private boolean isCrlSignedBy(final X509CRL crl, final X509Certificate issuerCert) {
		try {
			// Any exception from verify counts as "not signed by this issuer" and is logged.
			crl.verify(issuerCert.getPublicKey());
			return true;
		} catch (Exception ex) {
			LogUtil.log(SignatureVerifier.logger, ex.toString(), Level.ERROR);
			return false;
		}
	}

	/**
	 * Checks the chain with CertificateValidator after confirming that its last entry is
	 * self-signed. Validator statuses 1, 2, 3 and 4 map to codes 0, 522, 507 and 537.
	 */
	private boolean validateChain(final X509Certificate x509Certificate, ArrayList list) {
		if(list == null) {
			list = buildChain(x509Certificate);
			if (list == null) {
				return false;
			}
		}
		if (!isSignatureValid((X509Certificate) list.get(list.size() - 1))) {
			errorCatalog.setErrorCode(1024L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		final CertificateValidator certificateValidator = new CertificateValidator(x509Certificate, list);
		switch (certificateValidator.getCertificateValidationStatus(2, 0, null).getStatus()) {
		case 1: {
			errorCatalog.setErrorCode(0L);
			return true;
		}
		case 3: {
			errorCatalog.setErrorCode(507L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		case 2: {
			errorCatalog.setErrorCode(522L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		case 4: {
			errorCatalog.setErrorCode(537L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// Any other status returns false without recording a code.
		default: {
			LogUtil.log(SignatureVerifier.logger,
					"Code Should not reach here", Level.ERROR);
			return false;
		}
		}
	}

	/**
	 * Checks that the certificate is currently within its validity period.
	 */
	private boolean checkCertificateValidity(final X509Certificate x509Certificate) {
		if (x509Certificate == null) {
			errorCatalog.setErrorCode(108L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		try {
			// Checks against the current time; expiry gives 506 and a start date still ahead gives
			// 524.
			x509Certificate.checkValidity();
		} catch (CertificateExpiredException ex) {
			errorCatalog.setErrorCode(506L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		} catch (CertificateNotYetValidException ex2) {
			errorCatalog.setErrorCode(524L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		errorCatalog.setErrorCode(0L);
		return true;
	}

	/**
	 * These return the shared lists themselves. A later CRL load appends to the same crls list,
	 * while a certificate reload assigns a new list that an earlier reference no longer follows.
	 */
	static ArrayList getTrustedCerts() {
		return SignatureVerifier.trustedCerts;
	}

	static ArrayList getCrls() {
		return SignatureVerifier.crls;
	}

	static String getProxyHost() {
		return SignatureVerifier.proxyHost;
	}

	/**
	 * An empty value is rejected and the previous value kept.
	 */
	static boolean setProxyHost(final String proxyHost) {
		if (proxyHost == null || proxyHost.length() <= 0) {
			return false;
		}
		SignatureVerifier.proxyHost = proxyHost;
		return true;
	}

	static String getProxyPort() {
		return SignatureVerifier.proxyPort;
	}

	/**
	 * The port is stored as text and handed to CrlFetcher as given.
	 */
	static boolean setProxyPort(final String proxyPort) {
		if (proxyPort == null || proxyPort.length() <= 0) {
			return false;
		}
		SignatureVerifier.proxyPort = proxyPort;
		return true;
	}

	/**
	 * Directory the trusted certificates are loaded from.
	 * 
	 * @return the directory path
	 */
	static String getCertDirectory() {
		return SignatureVerifier.certDirectory;
	}

	/**
	 * Sets the directory the trusted certificates are loaded from.
	 * 
	 * @param directoryPath
	 *            an existing directory
	 * @return true on success
	 */
	public static boolean setCertDirectory(final String directoryPath) {
		// Changing the directory does not reload anything; initialize must run afterwards for the
		// new certificates to be used.
		if (directoryPath == null || directoryPath.length() <= 0) {
			LogUtil.log(SignatureVerifier.logger,
					ErrorCatalog.getMessage(113L), Level.ERROR);
			return false;
		}
		final File file = new File(directoryPath);
		if (!file.exists() || !file.isDirectory()) {
			LogUtil.log(
					SignatureVerifier.logger,
					"Directory does not exist or the refered path does not correspond to a directory.",
					Level.ERROR);
			return false;
		}
		SignatureVerifier.certDirectory = directoryPath;
		return true;
	}

	/**
	 * Directory the CRLs are loaded from.
	 * 
	 * @return the directory path
	 */
	static String getCrlDirectory() {
		return crlDirectory;
	}

	/**
	 * Sets the directory the CRLs are loaded from.
	 * 
	 * @param crlDirectory
	 *            an existing directory
	 * @return true on success
	 */
	public static boolean setCrlDirectory(String crlDirectory) {
		// Accepted only for an existing directory. Like the certificate directory, it takes effect
		// at the next initialize.
		if(crlDirectory != null && crlDirectory.length() > 0) {
			File directory = new File(crlDirectory);
			if(!directory.exists() || !directory.isDirectory()) {
				LogUtil.log(logger, "Directory does not exist or the refered path does not correspond to a directory.", Level.ERROR);
				return false;
			
			}
			else {
				SignatureVerifier.crlDirectory = crlDirectory;
				return true;
			}
		}
		return false;
	}

	/**
	 * Passes the flag to LogUtil and always returns true.
	 */
	public static boolean enableLogging(boolean onLoggin) {
		LogUtil.setEnabled(onLoggin);
		LogUtil.log(logger, "Logging Enabled : " + onLoggin, Level.INFO);
		return true;
	}

	/**
	 * Converts the e-mail attribute of a DN: 1 - EMAILADDRESS= to E=,
	 * 2 - E= to EMAILADDRESS=.
	 * 
	 * @param dn
	 *            the DN
	 * @param conversion
	 *            conversion direction
	 * @return the converted DN or null
	 */
	private String convertDn(final String dn, final int conversion) {
		if (conversion < 1 || conversion > 2) {
			LogUtil.log(SignatureVerifier.logger, "Invalid conversion parameter",
					Level.DEBUG);
			return null;
		}
		if (dn == null) {
			LogUtil.log(SignatureVerifier.logger,
					"Null input parameter", Level.DEBUG);
			return null;
		}
		final ArrayList<String> list = new ArrayList<String>();
		// StringTokenizer drops empty tokens, so "CN=A,,O=B" is rebuilt as "CN=A,O=B"; spaces
		// around commas are kept.
		final StringTokenizer stringTokenizer = new StringTokenizer(dn, ",");
		while (stringTokenizer.hasMoreTokens()) {
			list.add(stringTokenizer.nextToken());
		}
		final int n = list.size() - 1;
		String s2 = "";
		for (int i = 0; i <= n; ++i) {
			s2 = String.valueOf(s2) + list.get(i) + ",";
		}
		// After trimming, the last character, the trailing comma added by the loop, is removed.
		s2 = s2.trim();
		s2 = s2.substring(0, s2.length() - 1);
		if (s2.equals(", ")) {
			final int last = s2.lastIndexOf(",");
			final String substring = s2.substring(0, last);
			final String substring2 = s2.substring(last + 1, s2.length());
			s2 = String.valueOf(substring) + ", " + substring2;
		}
		String replaceAll = null;
		if (conversion == 1) {
			// replaceAll reads its first argument as a regular expression; these contain no
			// special characters, so every literal occurrence is replaced: "CN=A,EMAILADDRESS=x"
			// becomes "CN=A,E=x".
			replaceAll = s2.replaceAll("EMAILADDRESS=", "E=");
		} else {
			if (conversion != 2) {
				return null;
			}
			replaceAll = s2.replaceAll("E=", "EMAILADDRESS=");
		}
		return replaceAll;
	}

	public boolean setOutputFile(final String outputFile) {
		// Any non-empty string is stored; the path is not checked here, and the error code is not
		// reset on success.
		if (outputFile == null || outputFile.length() <= 0) {
			errorCatalog.setErrorCode(155L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		this.outputFile = outputFile;
		return true;
	}

	String getOutputFile() {
		return this.outputFile;
	}

	/**
	 * Compares two hexadecimal serial numbers by value.
	 * 
	 * @param serialNumber
	 *            first serial number
	 * @param otherSerialNumber
	 *            second serial number
	 * @return true if both are equal
	 */
	public boolean compareHexValues(final String serialNumber, final String otherSerialNumber) {
		try {
			if (serialNumber == null || serialNumber.length() <= 0) {
				errorCatalog.setErrorCode(150L);
				LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			if (otherSerialNumber == null || otherSerialNumber.length() <= 0) {
				errorCatalog.setErrorCode(150L);
				LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			// Parsing both strings as base-16 BigIntegers makes case and leading zeros irrelevant,
			// so "00AF" and "af" compare equal. Text that is not hexadecimal throws, and the
			// method records 1044.
			final BigInteger serial = new BigInteger(serialNumber, 16);
			final BigInteger otherSerial = new BigInteger(otherSerialNumber, 16);
			if (serial.equals(otherSerial)) {
				errorCatalog.setErrorCode(0L);
				LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.INFO);
				return true;
			}
			errorCatalog.setErrorCode(1044L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		} catch (Exception ex) {
			errorCatalog.setErrorCode(1044L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
	}

	/**
	 * Compares two distinguished names through the verifier plugin.
	 * 
	 * @param firstDN
	 *            first DN
	 * @param secondDN
	 *            second DN
	 * @return true if the plugin reports them equal
	 */
	public boolean compareDistinguishedNames(String firstDN, String secondDN) {
		long errorCode = 0;
		try {
			if (firstDN == null || firstDN.length() <= 0) {
				errorCatalog.setErrorCode(150L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			if (secondDN == null || secondDN.length() <= 0) {
				errorCatalog.setErrorCode(150L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			// The attribute "S=" is rewritten to "ST=" and quotes removed so both names use the same
			// form before quoting.
			if (firstDN.contains("S=")) {
				// The pattern rewrites S= only at the start or right after a comma or plus and
				// optional spaces, so "ST=" and "OS=" are untouched, and "CN=A, S=B" becomes
				// "CN=A, ST=B".
				String updatedDN = firstDN.replaceAll("(^|[,+]\\s*)S=", "$1ST=");
				firstDN = updatedDN;
			}
			if (firstDN.contains("\"")) {
				String updatedDN = firstDN.replaceAll("\"", "");
				firstDN = updatedDN;
			}
			// With the old quotes removed, quoteDn adds quotes the same way to both names. An
			// empty or null result records 512.
			firstDN = quoteDn(firstDN);
			if (firstDN == null || firstDN.length() <= 0) {
				errorCatalog.setErrorCode(512L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			if (secondDN.contains("S=")) {
				String updatedDN = secondDN.replaceAll("(^|[,+]\\s*)S=", "$1ST=");
				secondDN = updatedDN;
			}
			if (secondDN.contains("\"")) {
				String updatedDN = secondDN.replaceAll("\"", "");
				secondDN = updatedDN;
			}
			secondDN = quoteDn(secondDN);
			if (secondDN == null || secondDN.length() <= 0) {
				errorCatalog.setErrorCode(512L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
			// A new plugin of the current provider compares the names without init; a non-zero
			// result from it becomes the error code.
			final VerifierPlugin createVerifier = createVerifier();
			if (createVerifier == null) {
				return false;
			}
			errorCode = createVerifier.compareDn(firstDN, secondDN);
			if (errorCode != 0L) {
				errorCatalog.setErrorCode(errorCode);
				return false;
			}
			errorCatalog.setErrorCode(errorCode);
			return true;
		} catch (Exception ex) {
			errorCatalog.setErrorCode(1045L);
			LogUtil.log(SignatureVerifier.logger,
					"Exception at :: " + ex.toString(), Level.ERROR);
			return false;
		}
	}

	/**
	 * Checks the certificate status through the verifier plugin.
	 * 
	 * @param certificate
	 *            the certificate
	 * @return 0 on success, an error code otherwise
	 */
	private long checkCertificateStatus(final X509Certificate certificate) {
		// A null certificate records 150 but returns 1046.
		if (certificate == null) {
			errorCatalog.setErrorCode(150L);
			LogUtil.log(SignatureVerifier.logger, errorCatalog.getErrorMessage(), Level.ERROR);
			return 1046L;
		}
		// Reuses the plugin left by an earlier parse or verification, or creates one without
		// calling init; readSigningTime and readSignerCert then use this same instance.
		if (verifier == null) {
			verifier = createVerifier();
			if (verifier == null) {
				return 1046L;
			}
		}
		// A non-zero status is both recorded and returned, while success returns 0 and leaves the
		// code untouched.
		final long status = verifier.checkStatus(certificate);
		if (status != 0L) {
			errorCatalog.setErrorCode(status);
			return status;
		}
		return 0L;
	}

	/**
	 * Reads the signer certificate data from the verifier plugin.
	 * 
	 * @return the data as String or null
	 */
	private String readSignerCert() {
		// Needs verifier to be set, which getSignerDetail ensures by calling
		// checkCertificateStatus first. The plugin fills the empty response, and a non-zero result
		// is recorded and returns null.
		final SignResponse dataResponse = new SignResponse(null);
		final long fillData = this.verifier.fillData(dataResponse);
		if (fillData != 0L) {
			errorCatalog.setErrorCode(fillData);
			return null;
		}
		if (dataResponse == null) {
			errorCatalog.setErrorCode(1046L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		errorCatalog.setErrorCode(fillData);
		// The filled bytes are decoded with the platform default charset; an empty result records
		// 1046.
		final String s = new String(dataResponse.getBytes());
		if (s == null || s.length() <= 0) {
			errorCatalog.setErrorCode(1046L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		return s;
	}

	/*
	 * Reads the signing time from the verifier plugin.
	 */
	private String readSigningTime() {
		// Same pattern as readSignerCert, but the plugin fills the response with the signing time.
		final SignResponse dataResponse = new SignResponse(null);
		final long fillSigningTime = this.verifier.fillSigningTime(dataResponse);
		if (fillSigningTime != 0L) {
			this.errorCatalog.setErrorCode(fillSigningTime);
			return null;
		}
		if (dataResponse == null) {
			this.errorCatalog.setErrorCode(1046L);
			LogUtil.log(SignatureVerifier.logger,
					this.errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		this.errorCatalog.setErrorCode(fillSigningTime);
		final String s = new String(dataResponse.getBytes());
		if (s == null || s.length() <= 0) {
			this.errorCatalog.setErrorCode(1046L);
			LogUtil.log(SignatureVerifier.logger,
					this.errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		return s;
	}

	/**
	 * Creates a verifier plugin for the current provider.
	 * 
	 * @return the plugin or null
	 */
	private VerifierPlugin createVerifier() {
		// Unlike parseSignature, this creates the plugin without init and uses its own codes: 517
		// for a missing registry and 516 for an unknown provider or an empty class name.
		if (SignatureVerifier.providerRegistry == null) {
			errorCatalog.setErrorCode(517L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		final ProviderInfo provider = SignatureVerifier.providerRegistry.getProvider(getProvider());
		if (provider == null || provider.getVerifyClassName() == null
				|| provider.getVerifyClassName().length() <= 0) {
			errorCatalog.setErrorCode(516L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			return null;
		}
		try {
			final Class<?> forName = Class.forName(provider.getVerifyClassName());
			if (forName == null) {
				errorCatalog.setErrorCode(201L);
				LogUtil.log(SignatureVerifier.logger,
						errorCatalog.getErrorMessage(), Level.ERROR);
				return null;
			}
			// Failures map to 205 for a missing class or wrong type, 206 for access problems, 207
			// for instantiation and 533 for anything else.
			final VerifierPlugin verifierPlugin = (VerifierPlugin) forName.newInstance();
			if (verifierPlugin != null) {
				return verifierPlugin;
			}
			return null;
		} catch (ClassNotFoundException ex) {
			errorCatalog.setErrorCode(205L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex.getMessage(),
					Level.ERROR);
			return null;
		} catch (IllegalAccessException ex2) {
			errorCatalog.setErrorCode(206L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex2.getMessage(),
					Level.ERROR);
			return null;
		} catch (InstantiationException ex3) {
			errorCatalog.setErrorCode(207L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex3.getMessage(),
					Level.ERROR);
			return null;
		} catch (ClassCastException ex4) {
			errorCatalog.setErrorCode(205L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex4.toString(),
					Level.ERROR);
			return null;
		} catch (Exception ex5) {
			errorCatalog.setErrorCode(533L);
			LogUtil.log(SignatureVerifier.logger,
					errorCatalog.getErrorMessage(), Level.ERROR);
			LogUtil.log(SignatureVerifier.logger, ex5.toString(),
					Level.ERROR);
			return null;
		}
	}

	/**
	 * Puts quotes around attribute values of the DN that contain commas.
	 * 
	 * @param dn
	 *            the DN
	 * @return the quoted DN or null
	 */
	private String quoteDn(String dn) {
		if (dn == null) {
			LogUtil.log(SignatureVerifier.logger, "DN is null",
					Level.ERROR);
			return null;
		}
		String substring = null;
		String quotedValue = null;
		String[] split;
		// Splits the DN at "=" so each piece holds the end of one value and the next attribute
		// name. A piece with at least two commas has a comma inside the value: in "CN=Doe,
		// John,O=Org" the piece "Doe, John,O" yields the value "Doe, John", which is wrapped in
		// quotes unless it already holds one.
		for (int length = (split = dn.split("=")).length, i = 0; i < length; ++i) {
			final String s = split[i];
			if (s.trim().split(",").length > 2) {
				final int lastIndex = s.trim().lastIndexOf(",");
				substring = s.trim().substring(0, lastIndex);
				String s2;
				if (substring.contains("\"")) {
					s2 = substring;
				} else {
					s2 = "\"" + substring + "\"";
				}
				quotedValue = s2;
			}
			// replace swaps every occurrence of the value in the whole DN, so "CN=Doe, John,O=Org"
			// becomes "CN=\"Doe, John\",O=Org"; the value is then forgotten before the next piece.
			if (substring != null && dn.contains(substring)) {
				dn = dn.replace(substring, quotedValue);
				substring = null;
			}
		}
		return dn;
	}

	SignerDetails getSignerDetails() {
		return signerDetails;
	}

	void setSignerDetails(SignerDetails signerDetails) {
		this.signerDetails = signerDetails;
	}
	
	/**
	 * Null unless setLargeSignatureFile succeeded, because setSignature clears it.
	 */
	String getSignaturePath() {
		return signaturePath;
	}
	/**
	 * Null unless setLargeDataFile succeeded, because setData clears it.
	 */
	String getDataPath() {
		return dataPath;
	}

	
}
