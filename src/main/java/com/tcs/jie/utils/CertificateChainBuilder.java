/*
 * Orders a loose list of X.509 certificates into a chain that starts at a given certificate and
 * ends at a self-signed one. buildChain repeatedly scans the list for a certificate whose public
 * key verifies the current end of the chain. When it finds one, it appends it and restarts the
 * scan from the top. isTopLevel stops the walk at a self-signed certificate, and isCompleteChain
 * accepts the result only if its last element is self-signed. Missing input, a validity problem or
 * an incomplete chain yields null after an error is logged.
 */
package com.tcs.jie.utils;

import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.LogUtil;

/**
 * This class builds a certificate chain by sorting ArrayList of certificates.
 */
public class CertificateChainBuilder {

	private static Logger logger=Logger.getLogger(CertificateChainBuilder.class);
	/**
	 * A certificate counts as top level when it verifies against its own public key. Null gives
	 * false. A bad signature gives false silently; any other verification error is logged at DEBUG
	 * and also gives false.
	 */
	private static boolean isTopLevel(X509Certificate cert)
	{
	    LogUtil.log(logger,"In X509CertificateChainBuilder isTopLevel()",Level.DEBUG);

		boolean bStatus= false;
		if(cert == null)
		{
			return bStatus;
		}
	
	 	try
	 	{
	 		cert.verify(cert.getPublicKey());
	 		bStatus = true;
	 	}
	 	catch(SignatureException se)
	 	{
	 	}
		catch(Exception e)
	 	{
	 		LogUtil.log(logger,e.toString(),Level.DEBUG);
	 	}
	 	
	 	return bStatus;
	}

	/**
	 * Builds chain from certificate, using the list of other certificate provided to it.
	 * It reorganises the list to form the chain starting with provided certificate.
	 * @param cert -  bottommost certificate
	 * @param otherCerts
	 * @return
	 */
	public static X509Certificate[] buildChain(X509Certificate cert,ArrayList otherCerts)
	{
	    LogUtil.log(logger,"In X509CertificateChainBuilder buildChain()",Level.DEBUG);

		if(cert == null)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(108),Level.ERROR);
			return null;
		}
		// Both inputs are required: even a self-signed cert with an empty list returns null,
		// because this check comes before any walk.
		if(otherCerts == null || otherCerts.size() <= 0)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(271),Level.ERROR);
			return null;
		}

		X509Certificate issuerCert = null;
		ArrayList chain = new ArrayList();
		chain.add(cert);
		X509Certificate tempCert = cert;
		int index = 0;
		// Only the starting certificate is checked here: an expired one returns null with message
		// 506, one not yet valid 524, any other failure 518.
		try
		{
			//Cert properties check
			tempCert.checkValidity();
		}
		catch(CertificateExpiredException cee)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(506),Level.ERROR);
			LogUtil.log(logger,cee.toString(),Level.ERROR);
			return null;
		}
		catch(CertificateNotYetValidException nvee)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(524),Level.ERROR);
			LogUtil.log(logger,nvee.toString(),Level.ERROR);
			return null;
		}
		catch(Exception e)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(518),Level.ERROR);
			return null;
		}

		// index always points one past issuerCert, so the first candidate is element 0 and index
		// becomes 1.
		issuerCert = (X509Certificate)otherCerts.get(index++);

		while(true)
		{
			// The walk stops as soon as the current end is self-signed; when cert itself is a
			// root, the chain is just [cert].
			if(isTopLevel(tempCert))
				break;
			// a certificate already in the chain is not taken again, so CAs cross-signed by each
			// other cannot link forever
			if(!chain.contains(issuerCert))
			try
			{
				//Cert signature check
				tempCert.verify(issuerCert.getPublicKey());
				
				//Issuer cert properties check
				issuerCert.checkValidity();
				// On a match the issuer becomes the new end, and index 0 restarts the scan, so the
				// list may be in any order. Example: cert=leaf, list=[root, inter]. root fails to
				// verify leaf and inter matches, giving [leaf, inter]. The rescan finds root,
				// giving [leaf, inter, root], and the next pass stops at root.
				chain.add(issuerCert);
				tempCert = issuerCert;
				index = 0;
			}
			catch(SignatureException se)
			{
				LogUtil.log(logger,se.toString(),Level.DEBUG);
			}
			catch(CertificateExpiredException cee)
			{
				// Validity is checked only after the signature matched. An expired certificate
				// that really signed the current end aborts the build with 507 (523 if not yet
				// valid), while unrelated ones are just skipped.
				LogUtil.log(logger,ErrorCatalog.getMessage(507),Level.ERROR);
				LogUtil.log(logger,cee.toString(),Level.ERROR);
				return null;
			}
			catch(CertificateNotYetValidException nvee)
			{
				LogUtil.log(logger,ErrorCatalog.getMessage(523),Level.ERROR);
				LogUtil.log(logger,nvee.toString(),Level.ERROR);
				return null;
			}
			catch(Exception e)
			{
				// Any other verification error only skips this candidate.
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}

			// Running out of candidates ends the walk. The scan restarts only when the chain
			// grows, and no certificate can enter it twice, so the loop ends.
			if(index >= otherCerts.size())
				break;

			issuerCert = (X509Certificate)otherCerts.get(index++);
		}

		// A walk that stopped before reaching a self-signed certificate fails here with message
		// 272; otherwise the array runs from cert to the root.
		boolean bCompleteStatus = isCompleteChain(chain);
		if(bCompleteStatus == true)
		{
			return (X509Certificate[])chain.toArray(new X509Certificate[chain.size()]) ;
		}
		else
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(272),Level.ERROR);
			return null;
		}
	}

	/**
	 * Complete means the last element verifies against its own key; a null or empty list gives
	 * false.
	 */
	private static boolean isCompleteChain(ArrayList chain)
	{
	    LogUtil.log(logger,"in X509ChainBuilder.isCompleteChain()",Level.DEBUG);

		boolean bStatus = false;
		if(chain == null || chain.size() <= 0)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(522),Level.DEBUG);
			return bStatus;
		}

		X509Certificate topCert = null;
		topCert = (X509Certificate)chain.get(chain.size()-1);
		try
		{
			topCert.verify(topCert.getPublicKey());
			bStatus = true;
		}
		catch(Exception e)
		{
			LogUtil.log(logger,e.toString(),Level.DEBUG);
		}

		return bStatus;
	}


	
}
