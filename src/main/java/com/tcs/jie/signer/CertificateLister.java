package com.tcs.jie.signer;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.tcs.jie.utils.CertificateChainBuilder;
import com.tcs.jie.utils.CertificateLoader;
import com.tcs.jie.utils.ErrorCatalog;

import unnamed.CertificateEntry;
import unnamed.LicenseException;
import unnamed.LicenseValidator;
import unnamed.LogUtil;

/**
 * Class <code>CertificateLister</code> is a utility class giving standard methods for listing certificates.
 */

public class CertificateLister {

/**
 *  Reference to the log4j logger object
 */
	private static Logger logger = Logger.getLogger(com.tcs.jie.signer.CertificateLister.class);

/**
 * Method <code>listCertificates</code> returns all the certificates present in the KeyStore for signing in a Hashmap.
 *
 * @param keyStoreType Type of the keystore
 * @param keyStore Reference to the KeyStore object
 * @param storePassword Password of the KeyStore
 * @param usage Usage of the KeyStore. Signing or Encryption.
 * @param errorCatalog Errorcatalog object to set error Codes
 * @return HashMap HashMap object containing certificates and the alias
 */
	public static HashMap listCertificates(
		String keyStoreType,
		KeyStore keyStore,
		String storePassword,
		String usage,
		ErrorCatalog errorCatalog,
		boolean pinAllways) {
		LogUtil.log(logger, "In CertificateLister.listCertificates()", Level.DEBUG);
		boolean isValid;
		boolean isEligible = false;
		isValid =
			validateInputParams(
				keyStoreType,
				keyStore,
				storePassword,
				usage,
				errorCatalog,
				pinAllways);
		if (isValid == true) {
			X509Certificate x509Certificate = null;
			Enumeration keyStoreAliases = null;
			HashMap certificates = new HashMap();

			try {
				if (keyStoreType.equals("WINDOWS-MY")) {
					String vendor = System.getProperty("java.vendor");
					// The IBM JVM is refused outright for the WINDOWS-MY store with error 235.
					if (vendor.indexOf("IBM") >= 0) { // if IBM JVM
						errorCatalog.setErrorCode(235);
						LogUtil.log(
							logger,
							"Error getting certificates : "
								+ errorCatalog.getErrorMessage(),
							Level.ERROR);
						return null;
					}
					// On a JVM whose vendor names neither IBM nor Sun nor Oracle the aliases are
					// used as the keystore reports them.
					if (vendor.indexOf("Sun") >= 0
						|| vendor.indexOf("Oracle") >= 0) { // if SUN JVM
						String version = System.getProperty("java.version");
						// A "1.x" version gives its first three characters as the major version
						// and everything from index 6 as the update number, so "1.8.0_101" gives
						// "1.8" and 101.0; from Java 9 on ("9", "11.0.2", "17") the number before
						// the first dot, dash or plus is the major version.
						boolean legacyVersion = version.startsWith("1.");
						String versionNumber =
							legacyVersion ? version.substring(0, 3) : version.split("[.+-]")[0];
						Float version_1_8_majorVersionNumber =
							Float.valueOf(legacyVersion ? version.substring(6) : "0");
						System.out.println("java verion and update" + versionNumber + ":" + version_1_8_majorVersionNumber);
						// Only 1.8 builds after update 92, or versions reading 1.9 or higher, use
						// the aliases as the keystore reports them; older builds first rename
						// entries through fixAliasEntries.
						if ((versionNumber.equals("1.8")
							&& version_1_8_majorVersionNumber > 92.0f)
							|| Double.parseDouble(versionNumber) >= 1.9) {
							keyStoreAliases = keyStore.aliases();
						} else {
							ArrayList arKeyStoreAliases =
								fixAliasEntries(keyStore);
							if (arKeyStoreAliases != null
								&& arKeyStoreAliases.size() > 0) {
								keyStoreAliases =
									Collections.enumeration(
										arKeyStoreAliases);
							} else {
								errorCatalog.setErrorCode(235);
								LogUtil.log(
									logger,
									"Error getting certificates : "
										+ errorCatalog.getErrorMessage(),
									Level.ERROR);
								return null;
							}
						}
					} else {
						keyStoreAliases = keyStore.aliases();
					}
				} else {
					keyStoreAliases = keyStore.aliases();
				}
			} catch (Exception ex) {
				errorCatalog.setErrorCode(245);
				LogUtil.log(
					logger,
					"Error getting certificates : "
						+ errorCatalog.getErrorMessage(),
					Level.ERROR);
				LogUtil.log(logger, ex.toString(), Level.ERROR);
				return null;
			}
			X509Certificate[] x509Chain = null;
			Certificate certificate = null;
			while (true) {
				if (keyStoreAliases.hasMoreElements()) {
					String currentElementAlias =
						(String) keyStoreAliases.nextElement();
					try {
						// HSMSafeNet stores skip the isKeyEntry test, so every alias there is
						// tried as a signing certificate.
						if (keyStoreType.equalsIgnoreCase("HSMSafeNet")
							|| keyStore.isKeyEntry(currentElementAlias)) {
							certificate =
								keyStore.getCertificate(
									currentElementAlias);
							if (certificate instanceof X509Certificate) {

								x509Certificate =
									(X509Certificate) certificate;
								// A chain is built only for trial or D licenses with status 100;
								// otherwise x509Chain stays null, or keeps the chain built for an
								// earlier alias in this loop.
								if (!LicenseValidator
									.getDependency()
									.equals("I")
									&& (LicenseValidator.getDependency().equals("T")
										|| LicenseValidator.getDependency().equals("D"))
									&& LicenseValidator.getState() == 100) {
										// Root certificates are loaded from disk once, on the
										// first alias that needs a chain, and reused for later
										// aliases.
										if (CertificateLoader.getCertificates()== null || CertificateLoader.getCertificates().size()<= 0){
											String rootCertsFolderPath = JSign.getCertsFolderPath();
									      CertificateLoader.load(rootCertsFolderPath, ".cer");
									 }

									x509Chain = CertificateChainBuilder.buildChain(x509Certificate, CertificateLoader.getCertificates());
								}
								// Expired or not-yet-valid certificates throw here and are logged
								// and skipped, so one bad certificate does not end the listing.
								x509Certificate.checkValidity();
								// Checks for the proper use in the Certificate and add eligible ones to the HashMap
								isEligible =
									isEligible(
										x509Certificate,
										x509Chain,
										usage);
								if (isEligible == true) {
									// The map key is issuer DN plus hex serial, so two aliases
									// holding the same certificate collapse into one entry and the
									// later alias wins.
									String certificateAlias =
										x509Certificate
											.getIssuerDN()
											.toString()
											+ "_"
											+ x509Certificate
												.getSerialNumber()
												.toString(
												16);
									// Since the serial number is very huge number meant to be presented in hexadecimal for readability
									CertificateEntry certEntry =
										new CertificateEntry();
									certEntry.setAlias(currentElementAlias);
									certEntry.setCertificate(
										x509Certificate);
									certificates.put(
										certificateAlias,
										certEntry);
								}
							}
						}
					} catch (KeyStoreException keyStoreEx) {
						LogUtil.log(
							logger,
							keyStoreEx.toString(),
							Level.DEBUG);
					} catch (CertificateExpiredException certExpiredEx) {
						LogUtil.log(
							logger,
							certExpiredEx.toString(),
							Level.DEBUG);
					} catch (CertificateNotYetValidException cynvEx) {
						LogUtil.log(logger, cynvEx.toString(), Level.DEBUG);
					} catch (LicenseException licExp) {
						errorCatalog.setErrorCode(2001);
						LogUtil.log(
							logger,
							"Error getting certificates : "
								+ errorCatalog.getErrorMessage(),
							Level.ERROR);
						LogUtil.log(logger, licExp.toString(), Level.ERROR);
						return null;
					} catch (Exception ex) {
						errorCatalog.setErrorCode(245);
						LogUtil.log(
							logger,
							"Error getting certificates : "
								+ errorCatalog.getErrorMessage(),
							Level.ERROR);
						LogUtil.log(logger, ex.toString(), Level.ERROR);
						return null;
					}
					// Returning as soon as the enumeration is drained ends the loop; an empty map
					// is possible when no certificate qualified.
					if (!keyStoreAliases.hasMoreElements()) {
						return certificates;
					}
					continue;
				} else {
					// This branch is reached only when the keystore has no aliases at all, which
					// is reported as error 235 rather than an empty map.
					errorCatalog.setErrorCode(235);
					LogUtil.log(
						logger,
						"Error getting certificates : "
							+ errorCatalog.getErrorMessage(),
						Level.ERROR);
					return null;
				}
			} // end of while loop //
		} else {
			if (errorCatalog != null) {
				errorCatalog.setErrorCode(110);
				LogUtil.log(logger, errorCatalog.getErrorMessage(), Level.ERROR);
			}
			return null;
		}
	} //end of method

/**
 * Method <code>isEligible</code> Checks for the proper use in the Certificate.
 *
 * @param x509Certificate Certificate to validate
 * @param x509CertificateChain Certificate chain of the certificate
 * @param usage Signing or Encryption
 * @return boolean Whether validated or not 
 */
	static boolean isEligible(X509Certificate x509Certificate, X509Certificate[] x509CertificateChain, String usage)
		throws LicenseException {
		LogUtil.log(logger, "In CertificateLister.isEligigble()", Level.DEBUG);
		if (usage == null || usage.length() <= 0) {
			LogUtil.log(
				logger,
				ErrorCatalog.getMessage(109),
				Level.DEBUG);
			return false;
		}
		if (usage.equals("Signing") || usage.equals("Encryption")) {
			if (x509Certificate == null) {
				LogUtil.log(
					logger,
					ErrorCatalog.getMessage(108),
					Level.DEBUG);
				return false;
			}
			String lType = LicenseValidator.getDependency();
			ArrayList licTypes = new ArrayList(3);
			licTypes.add("I");
			licTypes.add("T");
			licTypes.add("D");
			if (lType != null && lType.length() > 0 && licTypes.contains(lType)){
				if (lType.equals("D")) {
					// With status 100 a D or T license requires a non-empty chain; with any other
					// status the type check runs even without one.
					if (LicenseValidator.getState() == 100 && (x509CertificateChain == null || x509CertificateChain.length <= 0)){
						   LogUtil.log(logger, "Chain not found. Validation Failed", Level.DEBUG);
        				return false;
					}
					try {
						LicenseValidator.checkDemo(x509Certificate, x509CertificateChain);
					} catch (LicenseException licEx) {
						return false;
					} catch (Exception ex) {
						return false;
					}
				} else if (lType.equals("T")) {
					if (LicenseValidator.getState() == 100 && (x509CertificateChain == null || x509CertificateChain.length <= 0)){
						   LogUtil.log(logger, "Chain not found. Validation Failed", Level.DEBUG);
	        				return false;
						}
					try {
					
						LicenseValidator.checkCaIssued(x509Certificate, x509CertificateChain);
					} catch (LicenseException licEx) {
						return false;
					} catch (Exception ex) {
						return false;
					}					
				}
				// When the license says Y, the key-usage extension is not checked at all.
				if (LicenseValidator.getKeyUsageCheck().equals("Y")){
						return true;
				}
				// In the key-usage array index 0 is digitalSignature and index 2 is
				// keyEncipherment; a certificate without the extension is rejected.
				boolean keyUsage[] = x509Certificate.getKeyUsage();
				if (keyUsage == null) {
					LogUtil.log(
						logger,
						ErrorCatalog.getMessage(236),
						Level.DEBUG);
					return false;
				}
				if (usage.equals("Signing")) {
					if (keyUsage[0])
						return true;
					else {
						LogUtil.log(
							logger,
							ErrorCatalog.getMessage(106),
							Level.DEBUG);
						return false;
					}
				}
				if (usage.equals("Encryption")) {
					if (keyUsage[2])
						return true;
					else {
						LogUtil.log(
							logger,
							ErrorCatalog.getMessage(106),
							Level.DEBUG);
						return false;
					}
				}
				LogUtil.log(logger, ErrorCatalog.getMessage(106), Level.DEBUG);
				return false;
		} 
			else {
				throw new LicenseException("License File Tampered");
			}

		} else // Something other than Signing or Encryption is passed as an input
		{
			LogUtil.log(logger, ErrorCatalog.getMessage(106), Level.DEBUG);
			return false;
		}
	} // end of function //

/**
 * Method <code>validateInputParams </code> Checks whether all the input parameters are valid or not.
 * 
 * @param String keyStoreType Type of the keystore
 * @param KeyStore keyStore Reference to the KeyStore object
 * @param String storePassword Password of the KeyStore
 * @param String usage Usage of the KeyStore. Signing or Encryption.
 * @param ErrorCatalog errorCatalog Errorcatalog object to set error Codes
 * @return boolean whether validated or not
 */
	private static boolean validateInputParams(
		String keyStoreType,
		KeyStore keyStore,
		String storePassword,
		String usage,
		ErrorCatalog errorCatalog,
		boolean pinAllways) {
		LogUtil.log(logger, "In CertificateLister.validateInputParams()", Level.DEBUG);
		if (keyStoreType == null || keyStoreType.length() <= 0) {
			errorCatalog.setErrorCode(103);
			LogUtil.log(logger, "Error getting certificates : " + errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		if (keyStore == null) {
			errorCatalog.setErrorCode(148);
			LogUtil.log(logger, "Error getting certificates : " + errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// A password is required only for JKS, PKCS12 and PKCS11, except PKCS11 with pinAllways set.
		if (storePassword == null
			&& (keyStoreType.equals("JKS")
				|| keyStoreType.equals("PKCS12")
				|| keyStoreType.equals("PKCS11"))) {
			if (pinAllways && keyStoreType.equals("PKCS11")) {
				// PKCS11 with pinAllways set needs no value here
			} else {
				errorCatalog.setErrorCode(105);
				LogUtil.log(logger, "Error getting certificates : "
						+ errorCatalog.getErrorMessage(), Level.ERROR);
				return false;
			}
		}
		if (usage == null || 
				!(usage.equals("Signing") || usage.equals("Encryption"))) {
			errorCatalog.setErrorCode(106);
			LogUtil.log(logger, "Error getting certificates : "
					+ errorCatalog.getErrorMessage(), Level.ERROR);
			return false;
		}
		// errorCatalog is checked last, but the earlier branches already call setErrorCode on it,
		// so a null catalog with another bad input throws NullPointerException.
		if (errorCatalog == null) {
			LogUtil.log(logger, "Error getting certificates : "
					+ ErrorCatalog.getMessage(107), Level.ERROR);
			return false;
		}

		return true;
	}

	@SuppressWarnings("rawtypes")
	/** Renames MSCAPI key entries whose alias differs from their certificate hash and returns the aliases of all key entries. */
	private static ArrayList fixAliasEntries(KeyStore keystore) {
		System.out.println("fix alias elements");
		ArrayList skippedAlises = new ArrayList();
		try {

			// Reads the private keyStoreSpi field by reflection; this works only where the JDK
			// permits that access, and any failure returns null, which the caller reports as error
			// 235.
			Field f = keystore.getClass().getDeclaredField("keyStoreSpi");
			f.setAccessible(true);
			KeyStoreSpi spi = (KeyStoreSpi) f.get(keystore);
			int i = 0;
			if ("sun.security.mscapi.KeyStore$MY".equals(spi.getClass().getName())) {
				f = spi.getClass().getEnclosingClass().getDeclaredField("entries");
				f.setAccessible(true);
				@SuppressWarnings("unchecked")
				Collection entries = (Collection) f.get(spi);

				for (Object entry : entries) {
					Class<? extends Object> c = entry.getClass();
					Field f2 = c.getDeclaredField("certChain");
					f2.setAccessible(true);
					X509Certificate[] certChain = (X509Certificate[]) f2.get(entry);
					// The expected alias is the hash code of the first certificate in the entry's
					// chain.
					String localId = Integer.toString(certChain[0].hashCode());

					f2 = c.getDeclaredField("alias");
					f2.setAccessible(true);
					String currentId = (String) f2.get(entry);

					// A key entry whose alias differs from that hash is renamed in place to "alias
					// - hash"; every key entry's alias is returned, renamed or not.
					if (!currentId.equals(localId)) {
						if (keystore.isKeyEntry(currentId)) {
							f2.set(entry, currentId.concat(" - ").concat(localId));
							skippedAlises.add(currentId.concat(" - ").concat(localId));
							i++;
						}
					} else if (keystore.isKeyEntry(currentId)) {
						skippedAlises.add(currentId);
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();

			return null;
		}
		return skippedAlises;
	}

}
