/*
 * Checks CMS signed data for a SignatureVerifier. init copies the signature, data, paths, status
 * catalog and any result the verifier has already parsed, and verify fills that VerificationResult
 * with one SignerDetails per signer. The route is chosen by the paths: with neither a signature
 * path nor a data path, CMSSignedData parses in memory; otherwise CMSSignedDataParser streams the
 * content. A detached signature is rejoined with its data, from the data file or from in-memory
 * content with the output name appended. Caught failures become a code in the ErrorCatalog plus a
 * null, false or numeric result. checkStatus, fillSigningTime and fillData read what verify and
 * checkStatus leave behind, so call order matters.
 */
package com.tcs.jie.verifier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

import com.tcs.jie.utils.ErrorCatalog;

import unnamed.LicenseValidator;
import unnamed.LogUtil;
import unnamed.SignResponse;
import unnamed.SignerAttribute;
import unnamed.VerifierPlugin;

/**
 * Verifier of PKCS#7/CMS signatures on BouncyCastle: signatures and data in memory are parsed
 * whole, a large signature or data file is streamed.
 */
class BCVerify implements VerifierPlugin {
    private static Logger LOG = Logger.getLogger(BCVerify.class);
    /**
     * Signature bytes in memory, used whenever signaturePath is null.
     */
    private SignResponse signature;
    private String signaturePath;
    /**
     * Detached content in memory, turned into the bytes to verify by getSignedData.
     */
    private SignResponse content;
    private String dataPath;
    /**
     * Filled by fillSigners during verify and read afterwards by fillSigningTime.
     */
    private VerificationResult result;
    /**
     * Every outcome code is written here, and verifyWithCertificate hands it back.
     */
    private ErrorCatalog status;
    /**
     * Output file name; when non-empty it is appended to the in-memory content before verifying.
     */
    private String contentName;
    /**
     * Set only by checkStatus; fillSigningTime and fillData fail with their own codes while it is
     * null.
     */
    private X509Certificate certificate;

    @Override
    public boolean init(SignatureVerifier sv) {
	signature = sv.getSignature();
	signaturePath = sv.getSignaturePath();
	content = sv.getData();
	dataPath = sv.getDataPath();
	status = sv.getStatus();
	contentName = sv.getOutputFile();

	// Refuses only when there is neither a non-empty signature in memory nor a signature path;
	// data is not required, because an embedded signature carries its own.
	if ((signature == null || signature.getBytes() == null
		|| signature.getBytes().length <= 0) && signaturePath == null) {
	    status.setErrorCode(1003L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return false;
	}

	// Reuses a result the verifier already holds so verify adds to it; otherwise starts a fresh
	// one.
	result = (sv.getParsedSignature() == null) ? new VerificationResult()
		: sv.getParsedSignature();

	return true;
    }

    @Override
    public VerificationResult verify() {

	// The licence check runs first unless LicenseValidator already reports state -100.
	if (LicenseValidator.getState() != -100) {
	    LicenseValidator.validate();
	}
	// The "BC" provider name used by the parsers and by info.verify only resolves once
	// BouncyCastle is registered; adding it again when present leaves the provider list unchanged.
	Security.addProvider(new BouncyCastleProvider());

	try {
	    // Only the all-in-memory case takes this branch; a signature path or a data path alone
	    // sends the call down the streaming route below.
	    if (signaturePath == null && dataPath == null) {
		CMSSignedData sd = new CMSSignedData(signature.getBytes());
		byte signedData[] = null;
		// No embedded content means a detached signature: the data comes from getSignedData, and
		// the signature is parsed again over it so the signer digests are computed against those
		// bytes.
		if (sd.getSignedContent() == null) {
		    result.setContentEmbedded(false);
		    LogUtil.log(LOG, ErrorCatalog.getMessage(713),Level.INFO);
		    signedData = getSignedData();
		    if (signedData == null) {
			status.setErrorCode(1041L);
			LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
			return null;
		    }
		    sd = new CMSSignedData(new CMSProcessableByteArray(signedData), signature.getBytes());
		} else {
		    result.setContentEmbedded(true);
		    signedData = (byte[]) sd.getSignedContent().getContent();
		    LogUtil.log(LOG, ErrorCatalog.getMessage(715),Level.INFO);
		}
		// The content reported is exactly the bytes that were verified, including any appended
		// output name.
		result.setContent(new SignResponse(signedData));
		return fillSigners(sd.getSignerInfos(), sd.getCertificatesAndCRLs("Collection", "BC"));
	    }

	    // a large signature or data file: the content is streamed through, not kept
	    InputStream sigIn = openSignature();
	    // Stays null for an embedded signature; only the detached case opens a data stream that
	    // must be closed.
	    InputStream dataIn = null;
	    CMSSignedDataParser sp = new CMSSignedDataParser(sigIn);
	    if (sp.getSignedContent() == null) {
		result.setContentEmbedded(false);
		LogUtil.log(LOG, ErrorCatalog.getMessage(713),Level.INFO);
		// The first parser has already read into the signature stream, so it is closed and a fresh
		// one is opened for the parser that joins the detached data.
		sigIn.close();
		byte signedData[] = getSignedData();
		// A data file takes precedence over in-memory content; with neither, verification stops
		// with code 1041.
		if (dataPath != null) {
		    dataIn = new BufferedInputStream(new FileInputStream(dataPath));
		} else if (signedData != null) {
		    dataIn = new ByteArrayInputStream(signedData);
		} else {
		    status.setErrorCode(1041L);
		    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		    return null;
		}
		sigIn = openSignature();
		sp = new CMSSignedDataParser(new CMSTypedStream(dataIn), sigIn);
	    } else {
		result.setContentEmbedded(true);
		LogUtil.log(LOG, ErrorCatalog.getMessage(715),Level.INFO);
	    }
	    // The content must be read to its end before the signer infos are fetched, because the
	    // streaming parser computes the digests as the content passes through.
	    sp.getSignedContent().drain();
	    VerificationResult parsed = fillSigners(sp.getSignerInfos(), sp.getCertificatesAndCRLs("Collection", "BC"));
	    sigIn.close();
	    if (dataIn != null) {
		dataIn.close();
	    }
	    return parsed;
	} catch (CMSException e) {
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    status.setErrorCode(1028L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return null;
	} catch (IOException e) {
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    status.setErrorCode(1039L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return null;
	} catch (Exception e) {
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    status.setErrorCode(1005L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return null;
	}
    }

    /**
     * Each call starts a new stream at the beginning of the signature: from the file when a path
     * is set, otherwise over the in-memory bytes.
     */
    private InputStream openSignature() throws IOException {
	if (signaturePath != null) {
	    return new BufferedInputStream(new FileInputStream(signaturePath));
	}
	return new ByteArrayInputStream(signature.getBytes());
    }

    /**
     * The detached data as it was signed: with an output file name set, the signer appended it
     * after "__".
     */
    private byte[] getSignedData() {
	// Missing or empty content gives null, which verify turns into code 1041.
	if (content == null || content.getBytes() == null
		|| content.getBytes().length <= 0) {
	    return null;
	}
	if (contentName != null && contentName.length() > 0) {
	    // Example: content "abc" with output name "doc.txt" gives the bytes of "abc__doc.txt";
	    // both conversions use the platform's default charset.
	    return (new String(content.getBytes()) + "__" + contentName).getBytes();
	}
	return content.getBytes();
    }

    /**
     * Signers are handled in the store's iteration order. Returns null when there are no signers
     * (1030) or when a signer's certificate is missing. The status code is overwritten for each
     * signer, so after the loop it holds the last signer's outcome.
     */
    private VerificationResult fillSigners(SignerInformationStore store, CertStore certs)
	    throws CertStoreException {
	Collection infos = store.getSigners();
	if (infos == null || infos.size() <= 0) {
	    status.setErrorCode(1030L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return null;
	}

	result.setSignerCount(infos.size());
	SignerDetails signerDetails[] = new SignerDetails[infos.size()];
	int i = 0;

	for (Object o : infos) {
	    SignerInformation info = (SignerInformation) o;
	    SignerDetails det = new SignerDetails();
	    // The signer identifier selects the matching certificate among those carried in the
	    // signature; no match aborts the whole call with 729, discarding signers already filled.
	    Iterator found = certs.getCertificates(info.getSID()).iterator();
	    if (!found.hasNext()) {
		status.setErrorCode(729L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		return null;
	    }
	    X509Certificate x = (X509Certificate) found.next();
	    det.setExpiryDate(x.getNotAfter().toString());
	    det.setValidFrom(x.getNotBefore().toString());
	    det.setIssuer(x.getIssuerX500Principal());
	    det.setSubject(x.getSubjectX500Principal());
	    // Serial in hexadecimal without leading zeros, e.g. 4095 becomes "fff".
	    det.setSerialNumber(x.getSerialNumber().toString(16));
	    det.setSignerCertificate(x);
	    // A signer can only be reported valid if one of the trusted certificates also signed its
	    // certificate.
	    X509Certificate issuer = findIssuer(x);
	    if (issuer != null) {
		det.setIssuerCertificate(issuer);
	    }
	    // Outcomes in order: a failed signature gives 727; a good signature whose certificate no
	    // trusted certificate signed gives 1009; only when both pass is the code 728 and the
	    // signer marked valid.
	    try {
		// checks the certificate at the signing time, if the signer gave one
		if (!info.verify(x, "BC")) {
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
	    } catch (CertificateExpiredException e) {
		// An expired or not-yet-valid certificate gives 506 or 524 and marks the signer invalid;
		// the loop continues with the next signer.
		status.setErrorCode(506L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		det.setValid(false);
	    } catch (CertificateNotYetValidException e) {
		status.setErrorCode(524L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		det.setValid(false);
	    } catch (NoSuchAlgorithmException e) {
		// A missing algorithm and a missing provider both map to 1032.
		LogUtil.log(LOG, e.toString(),Level.ERROR);
		status.setErrorCode(1032L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		det.setValid(false);
	    } catch (NoSuchProviderException e) {
		LogUtil.log(LOG, e.toString(),Level.ERROR);
		status.setErrorCode(1032L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		det.setValid(false);
	    } catch (CMSSignerDigestMismatchException e) {
		// A digest mismatch is treated like a failed signature, code 727.
		status.setErrorCode(727L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.INFO);
		det.setValid(false);
	    } catch (CMSException e) {
		// Any other CMS failure gives 1005; none of these exceptions stop the loop.
		LogUtil.log(LOG, e.toString(),Level.ERROR);
		status.setErrorCode(1005L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		det.setValid(false);
	    }

	    AttributeTable signedAttributes = info.getSignedAttributes();
	    // Without signed attributes the signer gets no attribute array and a count of 0.
	    if (signedAttributes == null) {
		LogUtil.log(LOG, ErrorCatalog.getMessage(716),Level.INFO);
		det.setAttributes(null);
		det.setAttributeCount(0);
	    } else {
		ArrayList attributes = new ArrayList();
		// Only these three attributes are kept, in this order; absent ones are skipped, so the
		// count ranges from 0 to 3.
		addAttribute(attributes, signedAttributes, "1.2.840.113549.1.9.5", 3);
		addAttribute(attributes, signedAttributes, "1.3.6.1.4.1.311.88.2.1", 1);
		addAttribute(attributes, signedAttributes, "1.3.6.1.4.1.311.88.2.2", 1);
		det.setAttributes((SignerAttribute[]) attributes.toArray(new SignerAttribute[attributes.size()]));
		det.setAttributeCount(attributes.size());
	    }
	    signerDetails[i++] = det;
	}
	result.setSigners(signerDetails);
	return result;
    }

    /**
     * Adds the signed attribute as the signer writes it: the signing time (type 3) as a Time, read
     * back as Date.toString(); the others (type 1) as an octet string of their text.
     */
    private void addAttribute(ArrayList attributes, AttributeTable table, String oid, long type) {
	Attribute a = table.get(new ASN1ObjectIdentifier(oid));
	if (a == null) {
	    return;
	}
	try {
	    // Only the first value of the attribute is read.
	    DEREncodable value = a.getAttrValues().getObjectAt(0);
	    String str = (type == 3) ? Time.getInstance(value).getDate().toString()
		    : new String(ASN1OctetString.getInstance(value).getOctets());
	    SignerAttribute at = new SignerAttribute();
	    at.setOid(oid);
	    at.setValue(str);
	    at.setAuthenticated(true);
	    at.setValueType(type);
	    // Length is the character count of the decoded text.
	    at.setLength(str.length());
	    attributes.add(at);
	} catch (IllegalArgumentException e) {
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    LogUtil.log(LOG, ErrorCatalog.getMessage(1013),Level.ERROR);
	}
    }

    /**
     * Returns the first trusted certificate whose public key verifies cert's signature, or null
     * when the trusted list is null or nothing matches; list order decides between two
     * certificates that share a key.
     */
    private static X509Certificate findIssuer(X509Certificate cert) {
	ArrayList rootCertificates = SignatureVerifier.getTrustedCerts();

	if (rootCertificates == null) {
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
	    }
	}
	return null;
    }

    @Override
    public ErrorCatalog verifyWithCertificate() {
	return status;
    }

    @Override
    public boolean decodeTo(String decodedDataPath) {
	try {
	    // Works only from signaturePath; the in-memory signature is not consulted here.
	    InputStream in = new BufferedInputStream(new FileInputStream(signaturePath));
	    CMSTypedStream signedContent = new CMSSignedDataParser(in).getSignedContent();
	    // A detached signature holds nothing to extract, so the call ends with 713 and false.
	    if (signedContent == null) {
		in.close();
		status.setErrorCode(713L);
		LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
		return false;
	    }
	    InputStream data = signedContent.getContentStream();
	    OutputStream out = new BufferedOutputStream(new FileOutputStream(decodedDataPath));
	    // Copies in 1024-byte blocks, so the content never sits whole in memory.
	    byte buf[] = new byte[1024];
	    int len;
	    while ((len = data.read(buf)) != -1) {
		out.write(buf, 0, len);
	    }
	    out.close();
	    in.close();
	    // Success resets the code to 0; a CMS failure gives 1028 and an I/O failure 124.
	    status.setErrorCode(0L);
	    return true;
	} catch (CMSException e) {
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    status.setErrorCode(1028L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return false;
	} catch (IOException e) {
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    status.setErrorCode(124L);
	    LogUtil.log(LOG,status.getErrorMessage(),Level.ERROR);
	    return false;
	}
    }

    // The methods below answer their code and may run on a plugin that was never initialised.

    @Override
    public long compareDn(String firstDn, String secondDn) {
	// Names are compared as parsed X509Names, not as strings; a name that fails to parse is logged
	// and treated as a mismatch, 1045.
	try {
	    if (new X509Name(firstDn).equals(new X509Name(secondDn))) {
		return 0L;
	    }
	} catch (IllegalArgumentException e) {
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	}
	LogUtil.log(LOG, ErrorCatalog.getMessage(1045),Level.ERROR);
	return 1045L;
    }

    /**
     * Keeps the signer certificate that fillSigningTime and fillData read. Revocation is
     * validateSigner's check.
     */
    @Override
    public long checkStatus(X509Certificate cert) {
	certificate = cert;
	return 0L;
    }

    /**
     * The signing time of the signer whose certificate checkStatus took.
     */
    @Override
    public long fillSigningTime(SignResponse signingTime) {
	// Needs verify to have filled the signers and checkStatus to have set a certificate; otherwise
	// 1011.
	if (result == null || result.getSigners() == null || certificate == null) {
	    LogUtil.log(LOG, ErrorCatalog.getMessage(1011),Level.ERROR);
	    return 1011L;
	}
	for (SignerDetails det : result.getSigners()) {
	    // Finds the signer by certificate equality and takes its first signing-time attribute of
	    // type 3; if no signer or attribute matches, the result is 1015.
	    if (certificate.equals(det.getSignerCertificate()) && det.getAttributes() != null) {
		for (SignerAttribute at : det.getAttributes()) {
		    if (at.getOid().equals("1.2.840.113549.1.9.5") && at.getType() == 3L) {
			signingTime.setSignedData(at.getValue().getBytes());
			return 0L;
		    }
		}
	    }
	}
	LogUtil.log(LOG, ErrorCatalog.getMessage(1015),Level.ERROR);
	return 1015L;
    }

    /**
     * The class of the certificate checkStatus took: its policy OID.
     */
    @Override
    public long fillData(SignResponse data) {
	// Reads the certificate policies extension; a missing certificate or extension gives 1046.
	byte policies[] = (certificate == null) ? null : certificate.getExtensionValue("2.5.29.32");
	if (policies == null) {
	    LogUtil.log(LOG, ErrorCatalog.getMessage(1046),Level.ERROR);
	    return 1046L;
	}
	try {
	    // The extension value is an octet string wrapping the sequence of policies; only the first
	    // policy's OID is returned, as the bytes of its dotted text.
	    ASN1Sequence seq = (ASN1Sequence) X509ExtensionUtil.fromExtensionValue(policies);
	    data.setSignedData(PolicyInformation.getInstance(seq.getObjectAt(0))
		    .getPolicyIdentifier().getId().getBytes());
	    return 0L;
	} catch (IOException e) {
	    // An extension that cannot be decoded also gives 1046.
	    LogUtil.log(LOG, e.toString(),Level.ERROR);
	    LogUtil.log(LOG, ErrorCatalog.getMessage(1046),Level.ERROR);
	    return 1046L;
	}
    }
}
