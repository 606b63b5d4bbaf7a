/*
 * Signs input data through a signer class named in the provider registry. sign copies the common
 * name, issuer, CSP name, certificate, private key, input data and output flag into a SignRequest.
 * It then resolves the provider by name, loads and instantiates its class, and lets that signer
 * fill the SignResponse. The result code ends up in the inherited errors catalog, which is
 * returned, and each failure path logs the catalog message.
 */
package com.tcs.jie.signer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.LogUtil;
import unnamed.ProviderInfo;
import unnamed.SignRequest;
import unnamed.SignResponse;
import unnamed.SignerException;
import unnamed.Signer;
import unnamed.SignerSettings;

import com.tcs.jie.utils.ErrorCatalog;

class SunSigner extends SignGenerator {

	private static Logger logger = Logger.getLogger(SunSigner.class);

	SunSigner(JSign jsign) throws SignerException {
		super(jsign);
		LogUtil.log(logger, "In RawSignGenerator constructor", Level.DEBUG);
	}

	@Override
	ErrorCatalog sign() {
		LogUtil.log(logger, "In RawSignGenerator.sign()", Level.DEBUG);
		SignRequest signrequest = new SignRequest();
		SignResponse signresponse = new SignResponse(null);
		String s = this.params.getCommonName();
		signrequest.setCommonName(s);
		s = this.params.getIssuerName();
		signrequest.setIssuerName(s);
		SignerSettings signersettings = this.params.getCertParams();
		// Without certificate settings no request is made: code 112 is returned and the signature
		// data in params is left untouched.
		if (signersettings == null) {
			errors.setErrorCode(112L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			return errors;
		}
		signrequest.setCspName(signersettings.getCspName());
		signrequest.setCertificate(getSignerInfo().getCertificate());
		signrequest.setPrivateKey(getSignerInfo().getPrivateKey());
		signrequest.setInputData(this.params.getInputData());
		signrequest.setBase64Output(this.params.getBase64Output());
		ProviderInfo providerinfo = JSign.getProviderRegistry()
				.getProvider(this.params.getProviderName());
		// A missing provider entry, or a null or empty class name, gives code 516 before any class
		// is loaded.
		if (providerinfo == null || providerinfo.getClassName() == null
				|| providerinfo.getClassName().length() <= 0) {
			errors.setErrorCode(516L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			return errors;
		}
		try {
			// The signer implementation is loaded from the provider's class name
			Class class1 = Class.forName(providerinfo.getClassName());
			if (class1 == null) {
				errors.setErrorCode(201L);
				LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
				return errors;
			}
			// The class needs an accessible no-argument constructor and must implement Signer; the
			// signer's return value becomes the error code.
			Signer signer = (Signer) class1.newInstance();
			errors.setErrorCode(signer.sign(signrequest, signresponse));
		} catch (ClassNotFoundException classnotfoundexception) {
			// A class that is not found and a class that is not a Signer share code 205; access
			// and instantiation failures get 206 and 207, and any other exception gets 533.
			errors.setErrorCode(205L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, classnotfoundexception.getMessage(), Level.ERROR);
		} catch (IllegalAccessException illegalaccessexception) {
			errors.setErrorCode(206L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, illegalaccessexception.getMessage(), Level.ERROR);
		} catch (InstantiationException instantiationexception) {
			errors.setErrorCode(207L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, instantiationexception.getMessage(), Level.ERROR);
		} catch (ClassCastException classcastexception) {
			errors.setErrorCode(205L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, classcastexception.toString(), Level.ERROR);
		} catch (Exception exception) {
			errors.setErrorCode(533L);
			LogUtil.log(logger, errors.getErrorMessage(), Level.ERROR);
			LogUtil.log(logger, exception.toString(), Level.ERROR);
		}
		// Reached after success and after any caught exception, so params then holds the response
		// even when signing failed; the early returns above skip this step.
		this.params.setSignatureData(signresponse);
		return errors;
	}

}
