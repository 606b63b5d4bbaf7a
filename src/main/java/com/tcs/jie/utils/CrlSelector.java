/*
 * Picks, from a list of X.509 CRLs, the one to use for a given issuer key. CRLs whose signature
 * does not verify with the key are dropped, and the rest are sorted with CrlDateComparator. The
 * first after sorting is returned only if its next-update time has not passed. An empty or null
 * list, a null key, no verified CRL or a stale pick each return null with an error logged.
 */
package com.tcs.jie.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.LogUtil;

/**
 * This class selects and return the latest CRL from the ArrayList which is provided to it.
 *
 */

public class CrlSelector {
	private static Logger logger=Logger.getLogger(CrlSelector.class);
	/**
	 * @param crls = ArrayList of X509CRL
	 * @param pubKey 
	 * @return X509CRL
	 */
	public static X509CRL getLatestCRL(ArrayList crls,PublicKey pubKey)
	{
		LogUtil.log(logger,"In ShowCRL.getLatestCRL()",Level.DEBUG);

		if(crls == null || crls.size() <= 0)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(261),Level.ERROR);
			return null;
		}
				
		if(pubKey == null)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(114),Level.ERROR);
			return null;
		}

		// Every kind of verification failure is logged at DEBUG and only drops that CRL, so one
		// bad entry does not stop the others from being considered.
		ArrayList verifiedCrls = new ArrayList();
		for(Iterator itr = crls.iterator();itr.hasNext();)
		{
			X509CRL crl = (X509CRL)itr.next();
			try
			{
				crl.verify(pubKey);
				verifiedCrls.add(crl);
			}
			catch(CRLException e)
			{
				LogUtil.log(logger,"Error getting latest CRL : ",Level.DEBUG);
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}
			catch(NoSuchProviderException e)
			{
				LogUtil.log(logger,"Error getting latest CRL : ",Level.DEBUG);
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}
			catch(NoSuchAlgorithmException e)
			{
				LogUtil.log(logger,"Error getting latest CRL : ",Level.DEBUG);
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}
			catch(InvalidKeyException e)
			{
				LogUtil.log(logger,"Error getting latest CRL : ",Level.DEBUG);
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}
			catch(SignatureException e)
			{
				LogUtil.log(logger,"Error getting latest CRL : ",Level.DEBUG);
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}
			catch(Exception e)
			{
				LogUtil.log(logger,"Error getting latest CRL : ",Level.DEBUG);
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}
		}

		if(verifiedCrls == null || verifiedCrls.size() <= 0)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(261),Level.ERROR);
			return null;
		}

		// Element 0 is taken as the latest, so the order CrlDateComparator defines decides which
		// CRL wins.
		Collections.sort(verifiedCrls,new CrlDateComparator());

		X509CRL latestCrl = null;


		if(verifiedCrls == null || verifiedCrls.size() <= 0)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(261),Level.ERROR);
			return null;
		}
		else
		{
			latestCrl = (X509CRL)verifiedCrls.get(0);
						
			//check if getNextUpdate date of latest crl has expired
			java.util.Date nextUpdate = latestCrl.getNextUpdate();
			java.util.Date date = new java.util.Date();
			// A pick whose next update lies in the past is stale. The method then returns null
			// with message 265 instead of falling back to an older CRL.
			if(nextUpdate.before(date))
			{
				LogUtil.log(logger,ErrorCatalog.getMessage(265),Level.ERROR);
				return null;
			}
		}

		return latestCrl;
	}
}
