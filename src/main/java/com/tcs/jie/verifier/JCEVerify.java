/*
 * Verifies PKCS#7 signatures with the JDK's internal sun.security.pkcs classes and reports
 * outcomes through an ErrorCatalog status object shared with the caller. init copies the
 * signature, content, certificates, algorithm, output name and signer holder from a
 * SignatureVerifier, and the other methods read only these fields, so init must run first. verify
 * parses the PKCS#7 block and takes its embedded content, or failing that the detached content. It
 * then builds one SignerDetails per SignerInfo with certificate data, a validity flag and selected
 * attributes. verifyWithCertificate instead checks a raw signature against the single supplied
 * certificate, and both methods use findIssuer to look for the trusted certificate that signed the
 * signer's certificate.
 */
package com.tcs.jie.verifier;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.PKCS9Attribute;
import sun.security.pkcs.PKCS9Attributes;
import sun.security.pkcs.ParsingException;
import sun.security.pkcs.SignerInfo;

import com.tcs.jie.utils.ErrorCatalog;

import unnamed.LicenseValidator;
import unnamed.LogUtil;
import unnamed.SignResponse;
import unnamed.SignerAttribute;
import unnamed.VerifierPlugin;

class JCEVerify implements VerifierPlugin {
    private static Logger LOG = Logger.getLogger(JCEVerify.class);
    private SignResponse signature;
    private SignResponse content;
    private VerificationResult result;
    /**
     * Taken from the SignatureVerifier in init; each method reports by setting its error code, and
     * a later write replaces an earlier one.
     */
    private ErrorCatalog status;
    private ArrayList certificates;
    /**
     * Passed unchanged to Signature.getInstance in verifyWithCertificate, so it must be a JCA
     * signature algorithm name such as SHA256withRSA and not a bare digest name.
     */
    private String algorithm;
    private String contentName;
    private SignerDetails signer;

    @Override
    public boolean init(SignatureVerifier sv) {
	// First initialize all the fields.
	signature = sv.getSignature();
	certificates = sv.getSignerCerts();
	content = sv.getData();
	algorithm = sv.getHashAlgorithm();
	status = sv.getStatus();
	contentName = sv.getOutputFile();
	signer = sv.getSignerDetails();

	// A missing or empty signature gives 1003; a signer holder is also required because
	// verifyWithCertificate writes its findings into it.
	if (signature == null || signature.getBytes() == null
		|| signature.getBytes().length <= 0) {
	    status.setErrorCode(1003L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return false;
	}

	if (signer == null) {
	    status.setErrorCode(1018L);
	    return false;
	}

	// Reuses a result the verifier already holds, so verify fills that object in place.
	result = (sv.getParsedSignature() == null) ? new VerificationResult()
		: sv.getParsedSignature();

	return true;
    }

    @Override
    public VerificationResult verify() {

	// The license check runs unless LicenseValidator already reports state -100; its outcome is
	// not read here.
	if (LicenseValidator.getState() != -100) {
	    LicenseValidator.validate();
	}

	if (signature == null || signature.getBytes() == null
		|| signature.getBytes().length <= 0) {
	    status.setErrorCode(1003L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return null;
	}
	

	PKCS7 p7; {
	    try {
		p7 = new PKCS7(signature.getBytes());
	    } catch (ParsingException e) {
		status.setErrorCode(1028L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		return null;
	    } 
	}

	ContentInfo cInfo = p7.getContentInfo();
	byte data[] = null;
	byte signedData[] = null;

	try {
	    data = cInfo.getData();
	} catch (IOException e) {
	    LogUtil.log(LOG, e.toString(),Level.DEBUG);
	}

	// No embedded content means a detached signature: the caller's content becomes the bytes that
	// are verified, and 1041 ends the call if no content was supplied.
	if (data == null) {
	    result.setContentEmbedded(false);
	    LogUtil.log(LOG, com.tcs.jie.utils.ErrorCatalog.getMessage(713),Level.INFO);
	    if (content != null && content.getBytes() != null
		    && content.getBytes().length > 0) {
		data = content.getBytes();
		// When an output name is set, the stored content differs from the verified bytes: for
		// content abc and name out.txt the signature is checked over abc, but the result holds
		// abc__out.txt. Both conversions use the platform default charset.
		if (contentName != null && contentName.length() > 0) {
		    StringBuilder sb = new StringBuilder();
		    sb.append(new String(content.getBytes()));
		    sb.append("__");
		    sb.append(contentName);
		    signedData = sb.toString().getBytes();
		} else {
		    signedData = content.getBytes(); 
		}
		 
	    } else {
		status.setErrorCode(1041L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		return null;
	    }
	} else {
	    result.setContentEmbedded(true); 
	    signedData = data;
	    LogUtil.log(LOG, com.tcs.jie.utils.ErrorCatalog.getMessage(715),Level.INFO);
	}
	result.setContent(new SignResponse(signedData));
	
	SignerInfo infos[] = p7.getSignerInfos();
	if (infos == null || infos.length <= 0) {
	    status.setErrorCode(1030L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return null;
	}

	// signerCount and the signers array both follow the number of SignerInfo entries, and index i
	// of the array matches infos[i].
	result.setSignerCount(infos.length);
	SignerDetails signerDetails[] = new SignerDetails[infos.length];

        // Only these four attributes are copied into the result: signing time and the two named
        // ones among the authenticated attributes, and the timestamp token among the
        // unauthenticated ones.
        String signingtimeObject="1.2.840.113549.1.9.5";
        String documentNameObject="1.3.6.1.4.1.311.88.2.1";
        String signerCommentsObject="1.3.6.1.4.1.311.88.2.2";
        String timeStampObject="1.2.840.113549.1.9.16.14"; 

	for (int i = 0; i < infos.length; i++) {
	    SignerDetails det = new SignerDetails();
	    SignerInfo info = infos[i];
	    try {
		// getCertificate looks for the signer's certificate among those carried in the PKCS#7
		// block; if it is absent, the whole verify ends with 729 even when other signers remain.
		X509Certificate x = info.getCertificate(p7);
		if (info.getIssuerName().toString() == null) {
		    status.setErrorCode(1028L);
		    LogUtil.log(LOG,status.getErrorMessage(),Level.INFO);
		    return null;
		}
		if (x == null) {
		    if (certificates != null && certificates.size() > 0) {
			status.setErrorCode(729L);
			LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
			return null;
		    } else {
			status.setErrorCode(729L);
			LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
			return null;
		    }
		}
		// Dates are stored as Date.toString text and the serial number as lowercase hexadecimal,
		// so serial 4096 becomes 1000.
		det.setExpiryDate(x.getNotAfter().toString());
		det.setValidFrom(x.getNotBefore().toString());
		det.setIssuer(x.getIssuerX500Principal());
		det.setSubject(x.getSubjectX500Principal());
		det.setSerialNumber(x.getSerialNumber().toString(16));
		det.setSignerCertificate(x);
		det.setSubject(x.getSubjectX500Principal());
		// The issuer is searched for only among trusted certificates and only one level up;
		// without one the signer is still reported but cannot be marked valid.
		X509Certificate issuer = findIssuer(x);
		if (issuer != null) {
		    det.setIssuerCertificate(issuer);
		} 
		SignerInfo retInfo = null;
		if(data != null) {
		    retInfo = p7.verify(info,data); 
		}
		// A null from p7.verify counts as a failed signature check. A signer is valid only if its
		// signature verifies and a trusted issuer was found; codes 727, 1009 and 728 are written
		// per signer, so a later signer overwrites them.
		if (retInfo == null) {
		    status.setErrorCode(727L);
		    LogUtil.log(LOG,status.getErrorMessage(),Level.INFO);
		    det.setValid(false);
		} else if (issuer == null) {
		    status.setErrorCode(1009L);
		    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		    det.setValid(false);
		} else {
		    status.setErrorCode(728L);
		    LogUtil.log(LOG,status.getErrorMessage(),Level.INFO);   
		    det.setValid(true);
		}
	    } catch (IOException e) {
		status.setErrorCode(1039L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR); 
		return null;
	    } catch (NoSuchAlgorithmException e) {
		LogUtil.log(LOG, e.toString(),Level.ERROR); 
		status.setErrorCode(1032L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR); 
		det.setValid(false);
	    } catch (SignatureException e) {
		LogUtil.log(LOG, e.toString(),Level.ERROR); 
		status.setErrorCode(1005L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		det.setValid(false);
	    } 

	    PKCS9Attributes authAttrs = info.getAuthenticatedAttributes();

	    // Attributes are read even for an invalid signer. With no authenticated attributes, status
	    // becomes 1013, replacing the code set by the signature check above.
	    if(authAttrs == null) {  
		status.setErrorCode(1013L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR); 
		det.setAttributes(null);
		det.setAttributeCount(0);
	    }  else {
		PKCS9Attribute[] att = authAttrs.getAttributes();
		PKCS9Attribute[] atts = (info.getUnauthenticatedAttributes() == null) ? new PKCS9Attribute[0]
			: info.getUnauthenticatedAttributes().getAttributes();
		// The array is sized for every attribute present and each slot is created up front, but j
		// counts only the slots actually filled.
		long count = att.length + atts.length;
		SignerAttribute[] At = null;
		if(count > 0) {
		    At = new SignerAttribute[(int)count]; 
		    long j = 0;
		    for(int k=0;k<count; k++) {
			At[k] = new SignerAttribute();
		    }
		    String str = null;
			try { 

			    // Example: authenticated content type, signing time, message digest and document
			    // name, plus one timestamp token, give count 5; signing time, document name and
			    // the token fill slots 0 to 2, so j ends at 3.
			    for(PKCS9Attribute a: att) {
				if(a.getOID().toString().equals(signingtimeObject)) {
				    At[(int) j].setOid("1.2.840.113549.1.9.5");
				    try {
					str = ((Date) a.getValue()).toString();
					At[(int) j].setValue(str);
					At[(int) j].setOid("1.2.840.113549.1.9.5");
					At[(int) j].setAuthenticated(true);
					At[(int) j].setValueType(3);
					At[(int) j].setLength(str.length());
					j++;
				    } catch (ClassCastException e) {
					LogUtil.log(LOG, e.toString(),Level.ERROR);
					LogUtil.log(LOG, "Signed time not added.",Level.ERROR);
				    }
				} else if(a.getOID().toString().equals(documentNameObject)) {
				    try {
					// The attribute bytes become text in the platform default charset.
					str = new String((byte[]) a.getValue());
					At[(int) j].setValue(str);
					At[(int) j].setOid("1.3.6.1.4.1.311.88.2.1");
					At[(int) j].setAuthenticated(true);
					At[(int) j].setValueType(1);
					At[(int) j].setLength(str.length());
					j++;
				    } catch (ClassCastException e) {
					LogUtil.log(LOG, e.toString(),Level.ERROR);   
					LogUtil.log(LOG, "Document Name not added.",Level.ERROR); 
				    }
				} else if(a.getOID().toString().equals(signerCommentsObject)) {
				    try {
					str = new String((byte[]) a.getValue());
					At[(int) j].setValue(str);
					At[(int) j].setOid("1.3.6.1.4.1.311.88.2.2");
					At[(int) j].setAuthenticated(true); 
					At[(int) j].setValueType(1);
					At[(int) j].setLength(str.length());
					j++;
				    } catch (ClassCastException e) {
					LogUtil.log(LOG, e.toString(),Level.ERROR);
					LogUtil.log(LOG, "Signer comments not added.",Level.ERROR);
				    }
				}
			    }
			} catch (Exception e){
			    LogUtil.log(LOG, com.tcs.jie.utils.ErrorCatalog.getMessage(1013),Level.ERROR);
			    LogUtil.log(LOG, com.tcs.jie.utils.ErrorCatalog.getMessage(1013),Level.ERROR); 
			}
			// Unauthenticated attributes are read in their own try, so a failure there keeps the
			// authenticated entries already filled.
			try{
			    for(PKCS9Attribute a: atts) {
				if(a.getOID().toString().equals(timeStampObject)){ 
				    String timestamptoken = new String((byte[]) a.getValue());
				    At[(int) j].setValue(timestamptoken);
				    At[(int) j].setOid("1.2.840.113549.1.9.16.14");
				    At[(int) j].setAuthenticated(false);
	    			    At[(int) j].setLength(timestamptoken.length());
	    			    At[(int) j].setValueType(1);
				    j++;
				}}
			} 
			catch(Exception e) {
			    LogUtil.log(LOG, e.toString(),Level.ERROR);
			    LogUtil.log(LOG, com.tcs.jie.utils.ErrorCatalog.getMessage(1013),Level.ERROR);
			}
			// only the attributes read above are kept (content type and digest are not)
			At = Arrays.copyOf(At, (int) j);
			det.setAttributeCount(j);
		} else {
		    // count is 0 only when both attribute sets are empty; At then stays null and
		    // attributeCount keeps its default of 0.
		    LogUtil.log(LOG, com.tcs.jie.utils.ErrorCatalog.getMessage(716),Level.INFO);
		}
		det.setAttributes(At);
	    }
	    signerDetails[i] = det;
	}
	result.setSigners(signerDetails);
	return result;
    }

    /**
     * Returns the first trusted certificate whose public key verifies the signature on cert, so
     * list order decides the result when several keys match; returns null with 1009 when the list
     * is empty or nothing matches.
     */
    private X509Certificate findIssuer(X509Certificate cert) {
	ArrayList rootCertificates = SignatureVerifier.getTrustedCerts();

	if (rootCertificates == null || rootCertificates.size() <= 0) {
	    status.setErrorCode(1009L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return null;
	}

	for (Object o : rootCertificates) {
	    X509Certificate root = (X509Certificate) o;
	    try {
		cert.verify(root.getPublicKey());
		return root;
	    // not issued by this certificate; try the next one
	    } catch (InvalidKeyException e) {
	    } catch (CertificateException e) {
	    } catch (NoSuchProviderException e) {
	    } catch (NoSuchAlgorithmException e) {
	    } catch (SignatureException e) {
	    } catch (Exception e) {
		LogUtil.log(LOG,e.toString(),Level.ERROR);
	    }
	}
	status.setErrorCode(1009L);
	LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	return null;
    }

    @Override
    public ErrorCatalog verifyWithCertificate() {
	if (signature == null || signature.getBytes() == null
		|| signature.getBytes().length <= 0) {
	    status.setErrorCode(1003L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return status;
	}

	if (content == null || content.getBytes() == null
		|| content.getBytes().length <= 0) {
	    status.setErrorCode(1041L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return status;
	}
	if (algorithm == null || algorithm.length() <= 0) {
	    status.setErrorCode(119L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return status;
	}

	// Exactly one certificate is required; zero or several give 1037.
	if (certificates == null || certificates.size() != 1) {
	    status.setErrorCode(1037L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return status;
	}

	try {
	    Signature sig = Signature.getInstance(algorithm);
	    X509Certificate vCert = (X509Certificate) certificates.get(0);
	    sig.initVerify(vCert.getPublicKey());
	    sig.update(content.getBytes());
	    // On a match, code 0 still needs a trusted issuer; on a mismatch the signer details are
	    // filled anyway and 1036 is set whether or not an issuer is found.
	    if (sig.verify(signature.getBytes())) {
		signer.setExpiryDate(vCert.getNotAfter().toString());
		signer.setValidFrom(vCert.getNotBefore().toString());
		signer.setIssuer(vCert.getIssuerX500Principal());
		signer.setSubject(vCert.getSubjectX500Principal());
		signer.setSerialNumber(vCert.getSerialNumber().toString(16));
		signer.setSignerCertificate(vCert);
		X509Certificate x = findIssuer(vCert);
		if (x == null) {
		    // findIssuer has set 1009: no trusted certificate issued the signer's
		    return status;
		}
		signer.setIssuerCertificate(x);
		status.setErrorCode(0L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.DEBUG);
		return status;
	    } else {
		signer.setExpiryDate(vCert.getNotAfter().toString());
		signer.setValidFrom(vCert.getNotBefore().toString());
		signer.setIssuer(vCert.getIssuerX500Principal());
		signer.setSubject(vCert.getSubjectX500Principal());
		signer.setSerialNumber(vCert.getSerialNumber().toString(16));
		signer.setSignerCertificate(vCert);
		X509Certificate x = findIssuer(vCert);
		if (x != null) {
		    signer.setIssuerCertificate(x);
		} 
		status.setErrorCode(1036L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		return status;
	    } 
	} catch (NoSuchAlgorithmException e) {
	    status.setErrorCode(503L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    return status;
	} catch (InvalidKeyException e) {
	    status.setErrorCode(1047L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    return status;
	} catch (SignatureException e) {
	    status.setErrorCode(1048L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    LogUtil.log(LOG, e.toString() ,Level.ERROR); 
	    return status;
	} 
    }

    @Override
    public boolean decodeTo(String decodedDataPath) {
	return false;
    }

    @Override
    public long compareDn(String firstDn, String secondDn) {
	return 0;
    }

    @Override
    public long fillData(SignResponse data) {
	return 0;
    }

    @Override
    public long fillSigningTime(SignResponse signingTime) {
	return 0;
    }

    @Override
    public long checkStatus(X509Certificate cert) {
	return 0;
    }
}
