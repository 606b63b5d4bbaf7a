package com.tcs.jie.signer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.tcs.jie.utils.ConfigValidator;
import com.tcs.jie.utils.ErrorCatalog;

import unnamed.KeyAccessException;
import unnamed.LogUtil;
import unnamed.ProviderInfo;
import unnamed.SignerException;
import unnamed.SignerSettings;
import unnamed.SigningKeyPair;

/**
 * This is the base/abstract class of all digital signature format implementations.
 * @see com.tcs.jie.signer.PKCS7SignGenerator
 */
abstract class SignGenerator {

	/** Static instance of log4j logger */
	private static Logger logger = Logger.getLogger(SignGenerator.class);

	/** Certificate & CSP settings chosen by user */
	SignerSettings certInfo;
	/** Access capabilities for signer's CSP */
	SigningKeyPair signerInfo;

	/** Signer settings object */
	JSign params;

	/** Error object for recording the error status */
	ErrorCatalog errors;

	/**
	 * Constructor - Uses certificate data imported into JSign
	 * @throws Throwable
	 */
	SignGenerator(JSign parameters) {

		try {
			LogUtil.log(logger, "In SignGenerator constructor", Level.DEBUG);

			this.params = parameters;

			// Cannot parse null settings
			if (params == null) {
				// A null settings object is rejected before errors is assigned, so the message
				// comes straight from the catalog.
				String errStr = ErrorCatalog.getMessage(136L);
				SignerException e = new SignerException(errStr);
				LogUtil.log(logger, errStr, Level.ERROR);
				throw e;
			}

			//Get a handle to the error logger
			errors = parameters.getErrorStatus();
			// Without a caller-supplied catalog a fresh one is created and attached to the
			// settings so later codes are visible to the caller.
			if (errors == null) {
				this.params.setErrorStatus(new ErrorCatalog());
				errors = this.params.getErrorStatus();
			}

			// Get a handle to the JSign provider registry
			ConfigValidator providerRegistry = null;
			providerRegistry = JSign.getProviderRegistry();
			if (providerRegistry == null) {
				errors.setErrorCode(517L);
				String errStr = errors.getErrorMessage();
				SignerException e = new SignerException(errStr);
				LogUtil.log(logger, errStr, Level.ERROR);
				throw e;
			}

			// Only the provider's existence is checked here; its signer class name is checked
			// later when signing.
			ProviderInfo crypter = providerRegistry.getProvider(parameters.getProviderName());
			if (crypter == null) {
				errors.setErrorCode(516L);
				String errStr = errors.getErrorMessage();
				SignerException e = new SignerException(errStr);
				LogUtil.log(logger, errStr, Level.ERROR);
				throw e;
			}

			if (parameters.getCertParams() == null) {
				errors.setErrorCode(112L);
				String errStr = errors.getErrorMessage();
				SignerException e = new SignerException(errStr);
				LogUtil.log(logger, errStr, Level.ERROR);
				throw e;
			}
			else {
				//Set the certificate info
				setCertInfo(parameters.getCertParams());
			}

			PrivateKeyRetriever pr = null;
			SigningKeyPair spi;
			SignerException findExcp;
			//Get access to the signer's private key
			try {
				pr = new PrivateKeyRetriever(certInfo, errors, parameters.getKeyStore());
			}catch (SignerException sex) {
				findExcp = sex;
				// The original exception is rethrown after its code is overwritten with 110.
				errors.setErrorCode(110L);
				throw findExcp;
			}catch (Exception e) {
				errors.setErrorCode(533L);
				throw new SignerException(errors.getErrorMessage());
			}

			spi = pr.fetchPrivateKey();
			// A null key pair relies on the retriever having already set the error code whose
			// message is used here.
			if (spi == null) {
				String errStr = errors.getErrorMessage();
				throw new KeyAccessException(errStr);
			}
			else {
				//Set the provider info
				setSignerInfo(spi);
			}
		} catch (Throwable t) {
			// Checked exceptions leave the constructor unchanged, without being declared.
			throw rethrow(t);
		}
	}

	/**
	 * Method for generating the signature
	 * @return	Error status of the operation
	 * @see com.tcs.jie.utils.ErrorCatalog
	 */
	abstract ErrorCatalog sign();

	/**
	 * Method for getting the signer settings
	 * @return	Object instance of the certificate parameters
	 */
	SignerSettings getCertInfo() {
		return certInfo;
	}

	/**
	 * Method for setting the signer settings
	 * @param params	Sets the internal parameter list
	 */
	void setCertInfo(SignerSettings params) {
		this.certInfo = params;
	}

	/**
	 * Method for getting signer's key access object
	 * @return	Signer's key access object
	 */
	SigningKeyPair getSignerInfo() {
		return signerInfo;
	}

	/**
	 * Method for setting signer's key access object
	 * @param pk	Signer's key access object
	 */
	void setSignerInfo(SigningKeyPair pk) {
		this.signerInfo = pk;
	}

	/**
	 * Rethrows any throwable without declaring it
	 * @param thrown	Throwable to rethrow
	 * @return Never returns
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
