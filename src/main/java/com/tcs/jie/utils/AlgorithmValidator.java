/*
 * Checks whether a JCA Provider class supports a named digest or signature algorithm. Each static
 * method loads the provider by its class name and creates an instance. It then reads the
 * provider's property keys, strips alias prefixes, collects the names under one service type and
 * looks for an exact match. Errors go into the caller's ErrorCatalog as numeric codes and are
 * logged; the two methods share no state apart from the logger.
 */
package com.tcs.jie.utils;

import java.security.Provider;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.LogUtil;

public class AlgorithmValidator {

	static Logger logger = Logger.getLogger(AlgorithmValidator.class);

	/**
	 * The method returns true only on an
	 * exact, case-sensitive match. Failures set a code in errorcatalog, but a plain mismatch
	 * returns false without setting one.
	 */
	public static boolean validateHashAlgorithm(String providerClassName, String algorithm,
			ErrorCatalog errorcatalog) {
		LogUtil.log(logger, "In AlgorithmValidator.validateHashAlgorithm()",
				Level.DEBUG);
		// Code 101 for a null or empty provider class name; this is checked first, so when both
		// inputs are missing the code is still 101.
		if (providerClassName == null || providerClassName.length() <= 0) {
			errorcatalog.setErrorCode(101L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		// Code 102 for a null or empty algorithm name; in both early cases no class is loaded.
		if (algorithm == null || algorithm.length() <= 0) {
			errorcatalog.setErrorCode(102L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		// A set, so a name listed both directly and through an alias is kept only once.
		Set set = new HashSet();
		Provider provider = null;
		Class class1 = null;
		try {
			class1 = Class.forName(providerClassName);
			if (class1 == null) {
				errorcatalog.setErrorCode(201L);
				LogUtil.log(
						logger,
						(new StringBuilder())
								.append("Error validating the hash algorithm : ")
								.append(errorcatalog.getErrorMessage()).toString(),
						Level.ERROR);
				return false;
			}
			// Needs a public no-argument constructor; a class that is not a Provider throws
			// ClassCastException here, which this method leaves to the general catch, giving code
			// 303.
			provider = (Provider) class1.newInstance();
		} catch (ClassNotFoundException classnotfoundexception) {
			// Codes here are 202 for an unknown class and 203 for an instantiation or access
			// failure; 303 covers any other exception, including one thrown by the provider's
			// constructor.
			errorcatalog.setErrorCode(202L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			LogUtil.log(logger, classnotfoundexception.toString(), Level.ERROR);
			return false;
		} catch (InstantiationException instantiationexception) {
			errorcatalog.setErrorCode(203L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			LogUtil.log(logger, instantiationexception.toString(), Level.ERROR);
			return false;
		} catch (IllegalAccessException illegalaccessexception) {
			errorcatalog.setErrorCode(203L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			LogUtil.log(logger, illegalaccessexception.toString(), Level.ERROR);
			return false;
		} catch (Exception exception) {
			errorcatalog.setErrorCode(303L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			LogUtil.log(logger, exception.toString(), Level.ERROR);
			return false;
		}
		// Provider extends Properties, so its keys are service entries such as
		// "MessageDigest.SHA-256"; a null key set or iterator is reported as 202.
		Set set1 = provider.keySet();
		if (set1 == null) {
			errorcatalog.setErrorCode(202L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		Iterator iterator = set1.iterator();
		if (iterator == null) {
			errorcatalog.setErrorCode(202L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		// Collect the digest names the provider offers, aliases included
		for (String s2 = null; iterator != null && iterator.hasNext();)
			try {
				// A key that is not a String throws ClassCastException, which is logged at debug
				// level and skipped, so one bad key never stops the scan.
				s2 = (String) iterator.next();
				// Example: "Alg.Alias.MessageDigest.SHA1" becomes "MessageDigest.SHA1" and then
				// "SHA1"; "Alg.Alias.Signature.X" loses its prefix but fails the MessageDigest
				// test and is dropped.
				if (s2.startsWith("Alg.Alias."))
					s2 = s2.substring("Alg.Alias.".length());
				// Attribute keys such as "MessageDigest.SHA-256 ImplementedIn" add "SHA-256
				// ImplementedIn", which can match only an algorithm string that carries the same
				// suffix.
				if (s2.startsWith("MessageDigest."))
					set.add(s2.substring("MessageDigest.".length()));
			} catch (ClassCastException classcastexception) {
				LogUtil.log(logger, classcastexception.toString(), Level.DEBUG);
			} catch (Exception exception2) {
				LogUtil.log(logger, exception2.toString(), Level.DEBUG);
			}

		// A provider with no digest entries at all gives 301, unlike a provider that lists digests
		// but not the requested name.
		if (set.isEmpty()) {
			errorcatalog.setErrorCode(301L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the hash algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		for (Iterator iterator1 = set.iterator(); iterator1.hasNext();) {
			String s3 = (String) iterator1.next();
			if (s3 != null && s3.equals(algorithm))
				return true;
		}

		return false;
	}

	/**
	 * Follows the same sequence as validateHashAlgorithm but collects names under the "Signature."
	 * prefix, with code 302 when there are none. A true result needs an exact, case-sensitive
	 * match, and a mismatch returns false without setting a code.
	 */
	public static boolean validateSignAlgorithm(String providerClassName, String algorithm,
			ErrorCatalog errorcatalog) {
		LogUtil.log(logger, "In AlgorithmValidator.validateSignAlgorithm()",
				Level.DEBUG);
		if (providerClassName == null || providerClassName.length() <= 0) {
			errorcatalog.setErrorCode(101L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		if (algorithm == null || algorithm.length() <= 0) {
			errorcatalog.setErrorCode(102L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		Set set = new HashSet();
		Provider provider = null;
		Class class1 = null;
		try {
			class1 = Class.forName(providerClassName);
			if (class1 == null) {
				errorcatalog.setErrorCode(201L);
				LogUtil.log(
						logger,
						(new StringBuilder())
								.append("Error validating the sign algorithm : ")
								.append(errorcatalog.getErrorMessage()).toString(),
						Level.ERROR);
				return false;
			}
			provider = (Provider) class1.newInstance();
		} catch (ClassNotFoundException classnotfoundexception) {
			errorcatalog.setErrorCode(202L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			LogUtil.log(logger, classnotfoundexception.toString(), Level.ERROR);
			return false;
		} catch (InstantiationException instantiationexception) {
			errorcatalog.setErrorCode(203L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			LogUtil.log(logger, instantiationexception.toString(), Level.ERROR);
			return false;
		} catch (IllegalAccessException illegalaccessexception) {
			errorcatalog.setErrorCode(203L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			LogUtil.log(logger, illegalaccessexception.toString(), Level.ERROR);
			return false;
		} catch (ClassCastException classcastexception) {
			errorcatalog.setErrorCode(202L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		} catch (Exception exception) {
			errorcatalog.setErrorCode(303L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		Iterator iterator = provider.keySet().iterator();
		// Collect the signature names the provider offers, aliases included
		for (String s2 = null; iterator != null && iterator.hasNext();)
			try {
				s2 = (String) iterator.next();
				if (s2.startsWith("Alg.Alias."))
					s2 = s2.substring("Alg.Alias.".length());
				// Example: "Alg.Alias.Signature.SHA1withRSA" and "Signature.SHA1withRSA" both
				// reduce to "SHA1withRSA", which is stored once.
				if (s2.startsWith("Signature."))
					set.add(s2.substring("Signature.".length()));
			} catch (ClassCastException classcastexception1) {
				LogUtil.log(logger, classcastexception1.toString(), Level.DEBUG);
			} catch (Exception exception2) {
				LogUtil.log(logger, exception2.toString(), Level.DEBUG);
			}

		// Code 302 only when the provider lists no signature entries; when entries exist but the
		// name is absent, false is returned and the catalog is left as it was.
		if (set.isEmpty()) {
			errorcatalog.setErrorCode(302L);
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error validating the sign algorithm : ")
							.append(errorcatalog.getErrorMessage()).toString(),
					Level.ERROR);
			return false;
		}
		// Returns on the first equal name; the set's order does not matter, since at most one
		// entry can equal algorithm.
		for (Iterator iterator1 = set.iterator(); iterator1.hasNext();) {
			String s3 = (String) iterator1.next();
			if (s3 != null && s3.equals(algorithm))
				return true;
		}

		return false;
	}

}
