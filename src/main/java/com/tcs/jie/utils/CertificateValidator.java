/*
 * Runs up to four checks on one X.509 certificate and records each result code in a shared
 * ValidationStatus. The checks cover the certificate's validity period, a signing time against
 * that period, the trust chain's signatures and validity, and CRL revocation.
 * getCertificateValidationStatus picks the checks by level and, unless the level is unknown, ends
 * with the validity check. Each private check both stores its code through a status setter and
 * returns it. The chain is expected leaf first and root last, the order buildChain returns, and
 * CRLs are matched to it by position.
 */
package com.tcs.jie.utils;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.LogUtil;
import unnamed.ValidationStatus;

/**
  * This class provides functionalities to validate a certificate.
  *
  */

public class CertificateValidator 
{
	private static Logger logger=Logger.getLogger(CertificateValidator.class);
	private X509Certificate certificate;
	/**
	 * Index 0 is the certificate being checked and each next element is its issuer. Every
	 * constructor overwrites this initial empty list, the first one with null.
	 */
	private ArrayList certificateChain=new ArrayList();
	/**
	 * Indexed like the chain: crls[i] is issued by certificateChain[i+1] and lists
	 * certificateChain[i].
	 */
	private ArrayList crls;
	/**
	 * Not reset between calls, so a later call with a lower level does not touch the codes of the
	 * checks it skips.
	 */
	private ValidationStatus status;

	/**
	 * Without a chain, the trust check reports 2, and the revocation check reports 0 for caType 1
	 * or 2.
	 */
	public CertificateValidator(X509Certificate certificate)
	{
		this.certificate = certificate;
		this.certificateChain = null;
		this.crls = null;
		status = new ValidationStatus();
		LogUtil.log(logger,"Object Created... CertificateValidator",Level.DEBUG);
	}

	public CertificateValidator(X509Certificate certificate,ArrayList certificateChain)
	{
		this.certificate = certificate;
		this.certificateChain =certificateChain;
		this.crls = null;
		status = new ValidationStatus();
		LogUtil.log(logger,"Object Created... CertificateValidator",Level.DEBUG);
	}

	public CertificateValidator(X509Certificate certificate,ArrayList certificateChain,ArrayList crls)
	{
		this.certificate = certificate;
		this.certificateChain =certificateChain;
		this.crls = crls;
		status = new ValidationStatus();
		LogUtil.log(logger,"Object Created... CertificateValidator",Level.DEBUG);
	}

	/**
	 * Codes: 1 valid now, 2 expired, 4 not yet valid, and 3 when the certificate is null or the
	 * check fails otherwise.
	 */
	private int checkCertValidity()
	{
	    LogUtil.log(logger,"In CertificateValidator.checkCertValidity()",Level.DEBUG);
		
		int iReturnCode = -1;
		try
		{
			if(certificate != null)
			{
				certificate.checkValidity();
				iReturnCode=1;
			}
			else
			{
				iReturnCode=3;
			}
		}
		catch(CertificateExpiredException certExpEx)
		{
			iReturnCode=2;
			LogUtil.log(logger,certExpEx.toString(),Level.DEBUG);
		}		
		catch(CertificateNotYetValidException cnvex)
		{
			iReturnCode=4;
			LogUtil.log(logger,cnvex.toString(),Level.DEBUG);
		}
		catch(Exception e)
		{
			iReturnCode=3;
			LogUtil.log(logger,e.toString(),Level.DEBUG);
		}

		status.setValidityStatus(iReturnCode);
		return iReturnCode;
	}

	/**
	 * Codes: 1 when the parsed time lies within the certificate's validity period and 0 when it
	 * does not. 2 covers a null or empty string, a null certificate, or text that does not parse.
	 */
	private int verifyCertWithSignedTime(String signedTime)
	{
	    LogUtil.log(logger,"In CertificateValidator.verifyCertWithSignedTime()",Level.DEBUG);
		
		int iReturnCode = 0;

		try
		{
			if((signedTime != null) && (signedTime.length() > 0))
			{
				// The pattern expects a day name, month name, day, time and four-digit year, with
				// names read in the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
		        java.util.Date dateFromStr = sdf.parse(signedTime);

				if(certificate != null)
				{
					Date[] dates = getCertValidityPeriod(certificate);
					if(dates.length < 2 )
					{
						iReturnCode = 2;
					}
					else
					{
						// Both comparisons are strict, so a time equal to notBefore or notAfter
						// gives 0.
						boolean bresult = dateFromStr.after(dates[0]);
                        if(bresult)
                            bresult = dateFromStr.before(dates[1]);

                        if(bresult == true)
                        {
                            iReturnCode = 1;
                        }
                    }
				}
				else
				{
					iReturnCode = 2;
				}
			}
			else
			{
				iReturnCode = 2;			
			}
		}
		catch(ParseException pe)
        {
            iReturnCode = 2;
            LogUtil.log(logger,pe.toString(),Level.ERROR);
        }
        catch(Exception e)
        {
            iReturnCode = 2;
            LogUtil.log(logger,e.toString(),Level.ERROR);
        }

		status.setSignedTimeStatus(iReturnCode);
		return iReturnCode;
    }

	/**
	 * Returns [notBefore, notAfter] in that order.
	 */
	private Date[] getCertValidityPeriod(X509Certificate certificate)
	{
		LogUtil.log(logger,"In CertificateValidator.getCertValidityPeriod()",Level.DEBUG);
		Date[] validityPeriod= new Date[2];	
		validityPeriod[0] = null;
		validityPeriod[1] = null;
   		
		validityPeriod[0] = certificate.getNotBefore();
		validityPeriod[1] = certificate.getNotAfter();
   		return validityPeriod;
	}

	/**
	 * Codes: 1 when every certificate is currently valid, each is signed by its successor and the
	 * last is self-signed. 2 means no chain, 3 an expired and 4 a not-yet-valid certificate. 5
	 * covers a signature failure or any other error, an empty chain included. The first failure
	 * wins, so a leaf that is expired reports 3 before any signature is checked.
	 */
	private int validateTrustChainValidity()
	{
		LogUtil.log(logger,"In CertificateValidator.validateTrustChainValidity()",Level.DEBUG);
		
		int iReturnCode = -1;
		
		if(certificateChain==null)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(110),Level.DEBUG);
			iReturnCode=2;
		}
		else
		{
			try
			{
				X509Certificate subject = null;
				for(Iterator itr = certificateChain.iterator();itr.hasNext();)
				{
					X509Certificate cert = (X509Certificate)itr.next();
					cert.checkValidity();
					// each certificate must be signed by the next one, and the last (the root) by itself
					if(subject != null)
						subject.verify(cert.getPublicKey());
					subject = cert;
				}
				// This self-signature check makes a chain that stops below a root fail with 5.
				subject.verify(subject.getPublicKey());
				iReturnCode=1;
			}
			catch(CertificateExpiredException cee)
		    {
				iReturnCode=3;
		    }
			catch(CertificateNotYetValidException nvee)
			{
				iReturnCode=4;
			}
			catch(Exception e)
			{
				iReturnCode=5;
				LogUtil.log(logger,e.toString(),Level.DEBUG);
			}
		}
		status.setTrustChainStatus(iReturnCode);
		return iReturnCode;
	}

	/**
     *Checks whether the certificate is revoked
     * @return int
     */
    
	private int validateCertificateRevocationStatus(int caType)
    {
	    // caType selects the mode: 0 skips the check with code 3, 1 checks only the first
	    // certificate against crls[0], and 2 checks every link. Any other value stores and returns
	    // -1. In modes 1 and 2, code 1 means not revoked, 2 revoked, and 0 means no CRL data or a
	    // missing, foreign or unverifiable CRL.
	    LogUtil.log(logger,"In CertificateValidator.validateCertificateRevocationStatus()",Level.DEBUG);
		
		int iReturnCode = -1;
		X509CRL crl = null;
		switch(caType)
		{
			case 0:
			{
				iReturnCode = 3;
				break;
			}
			case 1:
			{
				LogUtil.log(logger,"In CertificateValidator.validateCertificateRevocationStatus()",Level.DEBUG);
		
				iReturnCode = -1;
				if(crls != null && certificateChain != null
						&& certificateChain.size() > 1 && crls.size() > 0 )
				{
					// Mode 1 needs the certificate and its issuer: crls[0] must come from
					// certificateChain[1] before it can say anything about certificateChain[0].
					X509Certificate tempcert=(X509Certificate)certificateChain.get(0);
					crl=(X509CRL)crls.get(0);
					// a missing CRL, or one not of the issuer or not signed by it, counts as no CRL
					if(crl==null || !isIssuerCrl(crl,(X509Certificate)certificateChain.get(1)))
					{
						iReturnCode = 0;
					}
					else if(crl.isRevoked(tempcert))
					{
						iReturnCode = 2;
					}
					else
					{
						iReturnCode = 1;
					}
				}
				else
				{
					LogUtil.log(logger,ErrorCatalog.getMessage(110),Level.DEBUG);
					iReturnCode= 0;
				}
				break;
			}
			case 2:
			{
			    LogUtil.log(logger,"In CertificateValidator.validateCertificateRevocationStatus()",Level.DEBUG);
		
				iReturnCode = -1;
				if(crls != null && certificateChain != null
						&& certificateChain.size() > 0 && crls.size() > 0 )
				{
					// Mode 2 needs exactly one CRL per issuer, as chain [leaf, inter, root] with
					// crls [CRL of inter, CRL of root]. Any other count gives 4 without checking.
					if( certificateChain.size() != crls.size()+1 )
					{
						iReturnCode = 4;
					}
					else
					for(int i=0;i<crls.size();i++)
					{
						// Pair i checks certificateChain[i] against the CRL of
						// certificateChain[i+1]. The first bad CRL (0) or revoked certificate (2)
						// stops the loop, and 1 remains only after all pairs pass.
						X509Certificate tempcert=(X509Certificate)certificateChain.get(i);
						crl=(X509CRL)crls.get(i);

						if(crl==null || !isIssuerCrl(crl,(X509Certificate)certificateChain.get(i+1)))
						{
							iReturnCode=0;
							break;
						}
						boolean b=crl.isRevoked(tempcert);
						if(b)
						{
							iReturnCode=2;
							break;
						}
						else
						{
							iReturnCode=1;
						}
					}
				}
				else
				{
					LogUtil.log(logger,ErrorCatalog.getMessage(110),Level.DEBUG);
					iReturnCode=0;
				}
				break;
			}
			default:
			{
				LogUtil.log(logger,ErrorCatalog.getMessage(262),Level.ERROR);
				// An unknown caType still overwrites the revocation status, with -1.
				status.setRevocationStatus(-1);
				return -1;
			}
		}
		status.setRevocationStatus(iReturnCode);
		return iReturnCode;
	}

	/**
	 * Checks that the CRL is the issuer's: it names the issuer and is signed with its key.
	 */
	private boolean isIssuerCrl(X509CRL crl, X509Certificate issuer)
	{
		// The signature is verified first, so a CRL not signed by issuer throws and gives false
		// before the names are compared. A null issuer also ends in false.
		try
		{
			crl.verify(issuer.getPublicKey());
			return crl.getIssuerX500Principal().equals(issuer.getSubjectX500Principal());
		}
		catch(Exception e)
		{
			LogUtil.log(logger,e.toString(),Level.DEBUG);
			return false;
		}
	}

	public ValidationStatus getStatus() {
		return status;
	}

	/**
	 * Later checks write their codes into the object given here.
	 */
	public void setStatus(ValidationStatus status) {
		this.status = status;
	}

	/**
	 * Level 1 runs only the validity check, 2 adds the trust chain, 3 adds revocation with caType,
	 * and 4 adds the signed-time check. Any other level returns null without running a check.
	 * Level 3, for example, runs revocation, then the trust chain, then validity.
	 */
	public ValidationStatus getCertificateValidationStatus(int level,int caType,String signedTime)
	{
	    LogUtil.log(logger,"In CertificateValidator.getCertificateValidationStatus()",Level.DEBUG);
		// higher levels fall through and also run the checks of the lower ones
		switch(level){
			case 1:
				break;
			case 4:{
				verifyCertWithSignedTime(signedTime);
			}
			case 3:{
				validateCertificateRevocationStatus(caType);
			}
			case 2:{
				validateTrustChainValidity();
				break;
			}
			default:{
				LogUtil.log(logger,ErrorCatalog.getMessage(111),Level.ERROR);
				return null;
			}

		}
		// The validity check runs for every accepted level and after the others. The returned
		// object is the same instance getStatus gives.
		checkCertValidity();
		return status;
	}

}
