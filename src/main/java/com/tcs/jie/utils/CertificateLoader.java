/*
 * Loads X.509 certificates or CRLs from the files of one directory into static lists that callers
 * read back through the two getters. load picks the kind from the type argument and replaces that
 * kind's list with a new one. It then parses each file whose name ends with the same extension,
 * keeping certificates that are within their validity period now and CRLs whose next update has
 * not passed. A failure in a single file is logged at DEBUG and skipped, while a bad argument or a
 * missing factory stops the call with a numeric code. The lists are static, so each load replaces
 * the list for its type, and a getter returns null until the first load of that type.
 */
package com.tcs.jie.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.Base64Encoder;
import unnamed.LogUtil;

public class CertificateLoader {
	private static Logger LOG = Logger.getLogger(CertificateLoader.class);
	/**
	 * Replaced by every load(dir, ".cer") call before the directory checks run, so a call that
	 * then fails one of those checks leaves an empty list, not the previous one.
	 */
	private static ArrayList certificates;
	private static ArrayList crls;



	/**
	 * This method populates the list of certificates or CRL from a directory
	 * according to the type requested. 
	 * 
	 * @param dir      - Full path to the directory specifying where to loaded from.
	 * @param type     - Type of object requested, either certificate or CRL.
	 * @return <code>long</code> that specifies error code.
	 */
	public static long load(String dir, String type) {

		LogUtil.log(LOG, "In JSign : load() method ",Level.DEBUG);
		// Return codes are 127 for a null type, 128 for an unknown type, 113 for an empty path,
		// 129 for a path that is not a directory, 130 for no entries, 131 for no X.509 factory,
		// and 0 otherwise; 0 does not mean any file was loaded.
		if(type == null) {
			LogUtil.log(LOG, ErrorCatalog.getMessage(127),Level.ERROR);
			return 127;
		}

		int loadType = 0;
		// The type must equal ".cer" or ".crl" exactly; like the endsWith test on file names
		// below, the match is case-sensitive.
		if (type.equals(".cer")) {
			loadType = 1;
			certificates = new ArrayList();
		}
		else if (type.equals(".crl")) { 
			loadType = 2;
			crls = new ArrayList();
		}
		else {
			LogUtil.log(LOG, ErrorCatalog.getMessage(128),Level.ERROR);
			return 128;
		}

		if(dir == null || dir.length() <= 0) {
			LogUtil.log(LOG, ErrorCatalog.getMessage(113),Level.ERROR);
			return 113; 
		}
		File dirObj = new File(dir);
		if(!dirObj.isDirectory())	{ 
			LogUtil.log(LOG, ErrorCatalog.getMessage(129),Level.ERROR);
			return 129; 
		}	
		// listFiles gives null on an I/O error and an empty array for an empty directory; both end
		// in 130.
		File files[] = dirObj.listFiles();
		if(files == null || files.length <= 0) {
			LogUtil.log(LOG, ErrorCatalog.getMessage(130),Level.ERROR);
			return 130;
		}

		String fileName = null;
		FileInputStream fis = null;
		byte[] buffer = null;
		X509Certificate x509cert = null;
		X509CRL x509cc = null;
		CertificateFactory cf = null;
		try { 
			cf = CertificateFactory.getInstance("X.509");

		} catch (java.security.cert.CertificateException e) { 
			LogUtil.log(LOG, ErrorCatalog.getMessage(131),Level.ERROR);
			LogUtil.log(LOG, e.toString(),Level.ERROR);

			return 131;
		}catch (Exception e) { 
			LogUtil.log(LOG, ErrorCatalog.getMessage(131),Level.ERROR);
			LogUtil.log(LOG, e.toString(),Level.ERROR);
			return 131;
		}
		// Example: with a valid a.cer, an expired b.cer and notes.txt in the directory, load(dir,
		// ".cer") returns 0 with one certificate listed; b.cer is logged at DEBUG and notes.txt is
		// never opened.
		for(File file: files) {
			fileName = file.getName();
			switch(loadType)
			{
			case 1:
				if(fileName != null && fileName.endsWith(".cer")) {
					LogUtil.log(LOG, "Loading Certificates : "+fileName,Level.DEBUG);
					try {
						fis = new FileInputStream(file);
						buffer = new byte[fis.available()];
						fis.read(buffer);

						// When Base64Encoder.decode returns non-null for the text, the file is
						// treated as bare Base64 and wrapped in PEM header and footer lines so the
						// factory can parse it; otherwise the raw bytes go to the factory
						// unchanged.
						if(Base64Encoder.decode(new String(buffer)) != null) {
							buffer = ("-----BEGIN CERTIFICATE-----\n" + new String(buffer) 
							+ "\n-----END CERTIFICATE-----").getBytes();						
						}

						x509cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buffer));
						if(x509cert != null) {
							// checkValidity throws for an expired or not-yet-valid certificate, so
							// such a certificate never reaches the list.
							x509cert.checkValidity();
							certificates.add(x509cert);	
						}
					} catch (java.security.cert.CertificateExpiredException e) { 
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);
					} catch (java.security.cert.CertificateNotYetValidException e) { 
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);
					} catch (java.io.FileNotFoundException e) { 
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);   
					} catch (java.security.cert.CertificateException e) {
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);
					} catch (Exception e) { 
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);
					} finally {
						try { if(fis != null) fis.close(); } catch (Exception e) { }
					}
				}	
				break;  

			case 2:
				if(fileName != null && fileName.endsWith(".crl")) {
					LogUtil.log(LOG, "Loading CRLs : "+fileName,Level.DEBUG);
					try {
						fis = new FileInputStream(file);
						buffer = new byte[fis.available()];
						fis.read(buffer);

						if(Base64Encoder.decode(new String(buffer)) != null) {
							buffer = ("-----BEGIN CRL-----\n" +new String(buffer) 
							+ "\n-----END CRL-----").getBytes();
						}

						x509cc = (X509CRL) cf.generateCRL(new ByteArrayInputStream(buffer));

						// A CRL whose next update is already past is skipped; continue still runs
						// the finally block, so the stream is closed.
						if(x509cc.getNextUpdate().before(new Date())){
							LogUtil.log(LOG, fileName + " : " + ErrorCatalog.getMessage(265),Level.DEBUG);
							continue;
						}
						
						if(x509cc != null) {
							LogUtil.log(LOG, "Adding CRL with issuer : "+x509cc.getIssuerX500Principal().toString(),Level.DEBUG);
							crls.add(x509cc);
						}
					} catch (java.io.FileNotFoundException e) { 
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);   
					} catch (java.security.cert.CRLException e) {
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);
					} catch (Exception e) { 
						LogUtil.log(LOG, fileName + " : " + e.toString(),Level.DEBUG);
					} finally {
						try { if(fis != null) fis.close(); } catch (Exception e) { }
					}
				}
				break;

			default :
				LogUtil.log(LOG, ErrorCatalog.getMessage(132),Level.ERROR);
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Retrieves the list of certificates that are loaded. This list is returned
	 * only when the type specified while loading the objects is certificate.
	 * 
	 * @return <code>ArrayList</code> contains certificates loaded.
	 */
	public static ArrayList getCertificates() {
		// Returns the static list itself, so changes a caller makes show up in later reads until
		// the next load of that type.
		return certificates;
	}

	/**
	 * Retrieves the list of CRLs that are loaded. This list is returned if
	 * the type specified while loading objects was CRL.
	 * 
	 * @return <code>ArrayList</code> contains CRLs loaded. 
	 */
	public static ArrayList getCrls() {
		return crls;
	}
}
