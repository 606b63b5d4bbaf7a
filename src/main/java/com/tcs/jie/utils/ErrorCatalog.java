package com.tcs.jie.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.LogUtil;

/**
 * Pairs a numeric error code with its text, looked up in a shared properties table keyed by the
 * code in decimal.
 */
public class ErrorCatalog {

	private static Logger logger = Logger.getLogger(ErrorCatalog.class);
	static Properties messages = new Properties();
	long code;
	String message;

	public ErrorCatalog() {
		// Starts at -1. setErrorCode also forces -1 while the table is not loaded.
		setErrorCode(-1L);
	}

	public static boolean loadMessages(String resourcePath) {
		LogUtil.log(logger, "In Response.loadMessages()", Level.DEBUG);
		InputStream inputstream = null;
		ErrorCatalog errorcatalog = new ErrorCatalog();
		try {
			Class class1 = errorcatalog.getClass();
			if (class1 == null) {
				LogUtil.log(logger,
						"Error occured whilt loading the error messages.",
						Level.ERROR);
				messages = null;
				return false;
			}
			ClassLoader classloader = class1.getClassLoader();
			if (classloader == null) {
				LogUtil.log(logger,
						"Error occured whilt loading the error messages.",
						Level.ERROR);
				messages = null;
				return false;
			}
			// The path is a classpath resource, resolved through this class's loader.
			inputstream = classloader.getResourceAsStream(resourcePath);
			if (inputstream == null) {
				LogUtil.log(logger,
						"Error occured whilt loading the error messages.",
						Level.ERROR);
				messages = null;
				return false;
			}
			// load adds to the existing table, so loading twice merges the keys; a table
			// dropped by a failed load is made anew.
			if (messages == null) {
				messages = new Properties();
			}
			messages.load(inputstream);
			return true;
		} catch (FileNotFoundException filenotfoundexception) {
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error Message File could not be intialized : ")
							.append(filenotfoundexception.toString())
							.toString(), Level.ERROR);
		} catch (IOException ioexception) {
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error Message File could not be intialized : ")
							.append(ioexception.toString()).toString(),
					Level.ERROR);
		} catch (Exception exception) {
			LogUtil.log(
					logger,
					(new StringBuilder())
							.append("Error Message File could not be intialized : ")
							.append(exception.toString()).toString(),
					Level.ERROR);
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException ioexception) {
				}
			}
		}
		// Any failure sets the shared table to null. Later lookups then return the fixed fallback
		// text, and setErrorCode records -1.
		messages = null;
		return false;
	}

	public static String getMessage(long errorCode) {
		if (messages != null) {
			// A code with no entry returns null.
			return messages.getProperty((new Long(errorCode)).toString());
		} else {
			return "Unable to load the error message";
		}
	}

	public long getErrorCode() {
		return code;
	}

	public void setErrorCode(long errorCode) {
		code = errorCode;
		if (messages != null) {
			// An unknown code leaves message null.
			message = messages.getProperty((new Long(errorCode)).toString());
		} else {
			message = "Unable to load the error message";
			code = -1L;
		}
	}

	public String getErrorMessage() {
		return message;
	}

}
