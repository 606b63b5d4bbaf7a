/*
 * Validates a signer's certificate and then produces a PKCS7 signature through a provider-supplied
 * Signer class. The constructor runs after the base class has resolved the signer's certificate
 * and private key. Depending on the signature algorithm level, it builds a CA chain, gathers CRLs
 * via getCRL, and checks revocation, key usage and chain trust, throwing on each failure. The
 * chain it builds is kept in certificateChain and passed on by sign(). sign() assembles signer
 * attributes into a SignRequest, loads the configured Signer by class name and records its status
 * in the ErrorCatalog taken from the settings.
 */
package com.tcs.jie.signer;

import java.security.cert.CertificateExpiredException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.tcs.jie.utils.CertificateChainBuilder;
import com.tcs.jie.utils.CertificateLoader;
import com.tcs.jie.utils.CertificateValidator;
import com.tcs.jie.utils.ConfigValidator;
import com.tcs.jie.utils.CrlSelector;
import com.tcs.jie.utils.ErrorCatalog;

import unnamed.CertificateStoreException;
import unnamed.LogUtil;
import unnamed.ProviderInfo;
import unnamed.RevocationException;
import unnamed.SignRequest;
import unnamed.SignResponse;
import unnamed.SignerAttribute;
import unnamed.Signer;
import unnamed.SignerException;
import unnamed.ValidationStatus;

/**
 * This class implements SignGenerator abstraction for PKCS7 signature format.
 * @see SignGenerator
 */
class PKCS7SignGenerator extends SignGenerator {
	/**
	 * Per-instance log4j logger, separate from the static logger the base class uses.
	 */
	private Logger logger = Logger.getLogger(PKCS7SignGenerator.class);

	/** Entire certificate chain in the form of a list (CA, sub CA etc.)  */
	private ArrayList certificateChain;

	/**
	 * Constructs the signer using the settings provided
	 * @param parameters	User specified settings
	 * @throws Throwable
	 */
	PKCS7SignGenerator(JSign parameters) throws SignerException, CertificateExpiredException {

		// The base constructor validates the settings, resolves the provider and fetches the
		// signing key pair, so signerInfo, certInfo and errors are set before any line below runs.
		super(parameters);

		try {
			LogUtil.log(logger, "In PKCS7SignGenerator constructor", Level.DEBUG);

			//Validate certificate
			X509Certificate[] cc = null;
			// A chain is built for signature format 2 or any algorithm level of 2 or more; CA
			// certificates are read from the certs folder only when the loader's cache is null or
			// empty, so later instances reuse it.
			if (parameters.getSignatureFormat() == 2 || parameters.getSignatureAlgorithm() >= 2) {
				//Load all CA certificates
				if (CertificateLoader.getCertificates() == null || CertificateLoader.getCertificates().size() <= 0)
					CertificateLoader.load(JSign.getCertsFolderPath(), ".cer");
				ArrayList certificateStore = CertificateLoader.getCertificates();
				if (certificateStore == null) {
					//Not returning an object meaning Error occurred in certificate load
					errors.setErrorCode(518L);
					String errStr = errors.getErrorMessage();
					CertificateStoreException exception = new CertificateStoreException(errStr);
					LogUtil.log(logger, errStr, Level.ERROR);
					throw exception;
				}
				// CertificateChainBuilder links the signer's certificate to certificates from the
				// store; a null or empty result is reported as error 518, the same code as a
				// failed load.
				cc = CertificateChainBuilder.buildChain(signerInfo.getCertificate(), certificateStore);
				if (cc == null || cc.length <= 0) {
					errors.setErrorCode(518L);
					String errStr = errors.getErrorMessage();
					CertificateStoreException exception = new CertificateStoreException(errStr);
					LogUtil.log(logger, errStr, Level.ERROR);
					throw exception;
				}
			}

			// Stays null unless algorithm level 3 is requested, in which case the validator
			// receives the CRLs selected by getCRL.
			ArrayList cachedCrl = null;
			// Only levels 2 and 3 keep the chain in certificateChain; for other levels the field
			// remains null and sign() passes null as the request's chain.
			if (parameters.getSignatureAlgorithm() == 2 || parameters.getSignatureAlgorithm() == 3) {
				//Populate the certificate chain object
				certificateChain = new ArrayList();
				if (cc != null && cc.length > 0) {
					for (X509Certificate c : cc) {
						certificateChain.add(c);
					}
				}
				else {
					errors.setErrorCode(518L);
					String errStr = errors.getErrorMessage();
					CertificateStoreException exception = new CertificateStoreException(errStr);
					LogUtil.log(logger, errStr, Level.ERROR);
					throw exception;
				}

				// Level 3 adds revocation checking: CRLs are loaded from the CRL folder when not
				// already cached, and a null or empty selection aborts with error 519 before
				// validation starts, replacing whatever code getCRL recorded.
				if (parameters.getSignatureAlgorithm() == 3) {
					String crlPath = JSign.getCRLFolderPath();
					if (CertificateLoader.getCrls() == null || CertificateLoader.getCrls().size() <= 0)
						CertificateLoader.load(crlPath, ".crl");
					cachedCrl = getCRL(CertificateLoader.getCrls(), certificateChain, parameters.getDigestMode());
					if (cachedCrl == null || cachedCrl.size() <= 0) {
						errors.setErrorCode(519L);
						String errStr = errors.getErrorMessage();
						LogUtil.log(logger, errStr, Level.ERROR);
						throw new CertificateStoreException(errStr);
					}
				}
			}

			// The validator computes all statuses in one pass, before the switch decides which of
			// them are acted on; certificateChain and cachedCrl may be null here for levels 0 and
			// 1.
			CertificateValidator cv = new CertificateValidator(signerInfo.getCertificate(), certificateChain, cachedCrl);
			ValidationStatus validationStatus = cv.getCertificateValidationStatus(parameters.getSignatureAlgorithm(), parameters.getDigestMode(),null);

			switch (parameters.getSignatureAlgorithm()) {
			// Level 0 records code 702 and returns, so neither key usage nor chain trust is
			// checked.
			case 0:
				errors.setErrorCode(702L);
				LogUtil.log(logger, errors.getErrorMessage(), Level.INFO);
				return;
			case 1:
			case 2:
				//Do nothing
				break;
			case 3:

				int revocationStatus = -1000;
				// Only a revocation status of 1 passes; each other
				// value maps to its own error code and exception.
				revocationStatus = validationStatus.getRevocationStatus();

				if (revocationStatus == 1) {

					// The digest mode only selects which success message is logged; it does not
					// change the outcome.
					if (parameters.getDigestMode() == 2) {
						LogUtil.log(logger, ErrorCatalog.getMessage(722L), Level.INFO);
					}
					else if (parameters.getDigestMode() == 1) {
						LogUtil.log(logger, ErrorCatalog.getMessage(723L), Level.INFO);
					}
					else {
						LogUtil.log(logger, "Code should not reach here", Level.DEBUG);
					}
				}
				else if (revocationStatus == 0) {
					// A status of 0 raises a plain SignerException, while the remaining failures
					// raise RevocationException.
					errors.setErrorCode(133L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new SignerException(errStr);
				}
				else if (revocationStatus == 2) {
					errors.setErrorCode(520L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new RevocationException(errStr);
				}
				else if (revocationStatus == 3) {
					errors.setErrorCode(521L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new RevocationException(errStr);
				}
				else if (revocationStatus == -1) {
					errors.setErrorCode(262L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new RevocationException(errStr);
				}
				else if (revocationStatus == 4) {
					errors.setErrorCode(264L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new RevocationException(errStr);
				}
				else {
					errors.setErrorCode(505L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new RevocationException(errStr);
				}
				break;
			// An unknown level logs error 111 and returns without throwing, so construction
			// completes with that code left in the ErrorCatalog and no further checks.
			default:
				errors.setErrorCode(111L);
				LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
				return;
			}

			//Validate keyUsage (skipped for signature algorithm 1)
			if (parameters.getSignatureAlgorithm() != 1) {
				// Key usage is in effect checked for levels 2 and 3, since level 0 and unknown
				// levels have already returned. Status 1 passes; 2 raises SignerException with
				// 522, while 3, 4 and 5 raise CertificateExpiredException with 507, 523 and 726,
				// and any other value falls back to 507.
				int keyUsageValStatus = -1000;
				keyUsageValStatus = validationStatus.getKeyUsageStatus();
				if (keyUsageValStatus == 1)
					LogUtil.log(logger, ErrorCatalog.getMessage(724L), Level.INFO);
				else if (keyUsageValStatus == 2) {
					errors.setErrorCode(522L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new SignerException(errStr);
				}
				else if (keyUsageValStatus == 3) {
					errors.setErrorCode(507L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new CertificateExpiredException(errStr);
				}
				else if (keyUsageValStatus == 4) {
					errors.setErrorCode(523L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new CertificateExpiredException(errStr);
				}
				else if (keyUsageValStatus == 5) {
					errors.setErrorCode(726L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new CertificateExpiredException(errStr);
				}
				else {
					errors.setErrorCode(507L);
					String errStr = errors.getErrorMessage();
					LogUtil.log(logger, errStr, Level.ERROR);
					throw new CertificateExpiredException(errStr);
				}
			}

			//Validate certificate chain trust
			int cVal = -1000;
			// Chain trust is checked for every level that gets this far (1, 2 and 3). Status 1
			// passes; 3 raises SignerException with 108, while 2, 4 and any other value raise
			// CertificateExpiredException with 506, 524 and 506.
			cVal = validationStatus.getChainTrustStatus();
			if (cVal == 1)
				LogUtil.log(logger, ErrorCatalog.getMessage(725L), Level.INFO);
			else if (cVal == 2) {
				errors.setErrorCode(506L);
				String errStr = errors.getErrorMessage();
				LogUtil.log(logger, errStr, Level.ERROR);
				throw new CertificateExpiredException(errStr);
			}
			else if (cVal == 3) {
				errors.setErrorCode(108L);
				String errStr = errors.getErrorMessage();
				LogUtil.log(logger, errStr, Level.ERROR);
				throw new SignerException(errStr);
			}
			else if (cVal == 4) {
				errors.setErrorCode(524L);
				String errStr = errors.getErrorMessage();
				LogUtil.log(logger, errStr, Level.ERROR);
				throw new CertificateExpiredException(errStr);
			}
			else {
				errors.setErrorCode(506L);
				String errStr = errors.getErrorMessage();
				LogUtil.log(logger, errStr, Level.ERROR);
				throw new CertificateExpiredException(errStr);
			}
		} catch (Throwable t) {
			// Any failure, including the checked exceptions thrown above, leaves through rethrow;
			// writing throw in front lets the compiler treat this path as ending here.
			throw rethrow(t);
		}
	}

	/**
	 * This method builds the local CRL list
	 * @param stored	CRL's stored inside cache/folder
	 * @param chain	Certificate chain
	 * @param age Digest mode in use
	 * @return	List of CRL's
	 * @see	X509CRL
	 * @see	X509Certificate
	 */
	private ArrayList getCRL(ArrayList stored, ArrayList chain, int age) {

		// Every failure returns null and leaves its reason in errors; the constructor then turns a
		// null or empty result into error 519.
		LogUtil.log(logger, "In PKCS7SignGenerator.getCRL()", Level.DEBUG);

		//Populate the certChain entity
		ArrayList crl = null;
		ArrayList localCrls = null;
		if (stored != null && stored.size() > 0) {
			// A missing chain is reported with code 522 even though CRLs were found.
			if (chain == null) {
				errors.setErrorCode(522L);
				LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
				return null;
			}
			localCrls = new ArrayList();
			X509Certificate x = null;
			X509CRL tempCRL = null;
			// Index 0 of the chain is skipped, and for each later entry CrlSelector picks the
			// latest stored CRL for that certificate's public key. For example, with chain [A, B,
			// C], mode 2 collects CRLs for B and C, mode 1 only for B, and a one-entry chain
			// yields an empty list and so null.
			for (int i = 1; i < chain.size(); i++) {
				x = (X509Certificate) chain.get(i);
				tempCRL = CrlSelector.getLatestCRL(stored, x.getPublicKey());
				// In digest modes 1 and 2 a missing CRL aborts with 263; in any other mode a null
				// entry is added and the loop goes on.
				if (age == 2) {
					if (tempCRL == null) {
						errors.setErrorCode(263L);
						LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
						return null;
					}
				}
				else if (age == 1) {
					if (tempCRL == null) {
						errors.setErrorCode(263L);
						LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
						return null;
					}
				}
				localCrls.add(tempCRL);
				if (age == 1) {
					//Only the first CRL is needed in this mode
					break;
				}
			}//End of for (i)
			// An empty list becomes null, so the caller only has to test for one failure signal.
			if (localCrls != null && localCrls.size() > 0) {
				crl = localCrls;
			}
		}//End of if ()
		else {
			// Having no cached or loaded CRLs at all gives code 113.
			errors.setErrorCode(113L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			return null;
		}

		return crl;
	}

	/* (non-Javadoc)
	 * @see com.tcs.jie.signer.SignGenerator#sign()
	 */
	@Override
	ErrorCatalog sign() {

		// Builds the request from the settings and the key pair fetched at construction; the
		// returned errors holds either a lookup failure or the status the provider's Signer
		// returned.
		LogUtil.log(logger, "In PKCS7SignGenerator.sign()", Level.DEBUG);

		SignResponse res = new SignResponse(null);
		ArrayList attrList = new ArrayList();
		SignerAttribute attr = null;
		
		//Populate the signature attributes
		if (params.getReason() != null) {
			// Each attribute stores its value as a string with its length in characters; for
			// example, a reason of "Audit" gets length 5. OIDs and value types go to the provider
			// as given.
			attr = new SignerAttribute();
			String reason = params.getReason();
			attr.setValue(reason);
			attr.setOid("1.3.6.1.4.1.311.88.2.1");
			attr.setAuthenticated(true);
			attr.setValueType(1L);
			attr.setLength(reason.length());	
			attrList.add(attr);
		}
		if (params.getSigningDate() != null) {
			attr = new SignerAttribute();
			// This is the PKCS #9 signing-time attribute, stored as milliseconds since the epoch
			// in decimal with value type 3; when no date is set the current time is used, so this
			// attribute is always present.
			String date = Long.toString(params.getSigningDate().getTime());
			attr.setValue(date);
			attr.setOid("1.2.840.113549.1.9.5");
			attr.setAuthenticated(true);
			attr.setValueType(3L);
			attr.setLength(date.length());
			attrList.add(attr);
		}
		else {
			attr = new SignerAttribute();
			String date = Long.toString((new Date()).getTime());
			attr.setValue(date);
			attr.setOid("1.2.840.113549.1.9.5");
			attr.setAuthenticated(true);	
			attr.setValueType(3L);
			attr.setLength(date.length());
			attrList.add(attr);
		}
		if (params.getSigningLocation() != null) {
			attr = new SignerAttribute();
			String loc = params.getSigningLocation();
			attr.setValue(loc);
			attr.setOid("1.3.6.1.4.1.311.88.2.2");
			attr.setAuthenticated(true);	
			attr.setValueType(1L);
			attr.setLength(loc.length());
			attrList.add(attr);
		}
		if (params.getSigningNote() != null) {
			attr = new SignerAttribute();
			String note = params.getSigningNote();
			attr.setValue(note);
			attr.setOid("1.2.840.113549.1.9.16.14");
			// The note is the only attribute marked unauthenticated; every other attribute here is
			// flagged authenticated.
			attr.setAuthenticated(false);	
			attr.setValueType(1L);
			attr.setLength(note.length());
			attrList.add(attr);
		}

		SignRequest req = new SignRequest();

		req.setAttributes(attrList);
		// The request flag is the inverse of the timestamp setting.
		req.setNoTimestamp(!params.isTimestampEnabled());
		req.setSignatureFormat(params.getSignatureFormat());
		req.setPrivateKey(getSignerInfo().getPrivateKey());
		req.setCertificate(getSignerInfo().getCertificate());
		// In large-file mode the provider gets input and output file paths instead of in-memory
		// data.
		if (!params.isLargeFileMode())
			req.setInputData(params.getInputData());
		else {
			req.setDataFilePath(params.getDataFilePath());
			req.setOutputFilePath(params.getOutputFilePath());
		}
		req.setIncludeSignedAttributes(true);
		req.setBase64Output(params.getBase64Output());
		req.setCommonName(params.getCommonName());
		req.setIssuerName(params.getIssuerName());
		req.setCspName(certInfo.getCspName());
		// certificateChain is null unless the constructor ran with algorithm level 2 or 3.
		req.setCertificateChain(certificateChain);


		//Get the provider from the providerRegistry
		ConfigValidator providerRegistry = null;
		providerRegistry = JSign.getProviderRegistry();
		// These lookup failures return at once without calling setSignatureData, unlike the
		// exception paths below.
		if (providerRegistry == null) {
			errors.setErrorCode(517L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			return errors;
		}
		ProviderInfo providerInfo = providerRegistry.getProvider(params.getProviderName());
		String signerClass = null;
		// A missing provider and a missing or empty signer class name share code 516.
		if (providerInfo == null || providerInfo.getSignerClassName() == null || providerInfo.getSignerClassName().length() <= 0) {
			errors.setErrorCode(516L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			return errors;
		}
		else {
			signerClass = providerInfo.getSignerClassName();
		}

		//Call the sign method
		Class instance = null;
		try {
			// The Signer is loaded reflectively by the configured class name and created through
			// its no-argument constructor; the status it returns becomes the error code as is, and
			// the response is stored in the settings.
			instance = Class.forName(signerClass);
			if (instance == null) {
				errors.setErrorCode(201L);
				LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
				return errors;
			}
			else {
				Signer signer = (Signer) instance.newInstance();
				long status = signer.sign(req, res);
				errors.setErrorCode(status);
				params.setSignatureData(res);
				return errors;
			}
		}catch (ClassNotFoundException e) {
			errors.setErrorCode(205L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, e.getMessage(), Level.ERROR);
		}catch (IllegalAccessException e) {
			errors.setErrorCode(206L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, e.getMessage(), Level.ERROR);
		}catch (InstantiationException e) {
			errors.setErrorCode(207L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, e.getMessage(), Level.ERROR);
		}catch (ClassCastException e) {
			// A class that loads but does not implement Signer is reported with 205, the same code
			// as a class that is not found.
			errors.setErrorCode(205L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, e.toString(), Level.ERROR);
		}catch (Exception e) {
			// Any other exception, including one thrown by the provider's sign method, maps to
			// 533.
			errors.setErrorCode(533L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, e.toString(), Level.ERROR);
		}
		// After a caught exception, the response object created at the start is still stored in
		// the settings even though signing did not complete.
		params.setSignatureData(res);
		return errors;
	}

	/**
	 * Rethrows any throwable without declaring it
	 * @param thrown	Throwable to rethrow
	 * @return Never returns
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable, checked or not,
		// propagates as is without being wrapped.
		throw (T) thrown;
	}
}
