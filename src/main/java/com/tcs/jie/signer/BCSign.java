/*
 * Signs content as CMS signed data using the Bouncy Castle generators, either from an in-memory
 * string held by the request or by streaming an input file into an output file. sign checks the
 * license state and validates the request, then hands off to signLargeFiles when both file paths
 * are set. Both paths follow the same steps: build signed and unsigned attribute tables from the
 * request's attribute records, add the signer and its digest OID, and attach certificates
 * according to the chain mode. They then produce the signature and, when the PIN-always flag is
 * on, remove the provider and log out of it. Every outcome is reported as a numeric code from
 * ErrorCatalog, where 0 means success. compareNames and encodeCertificate are separate helpers
 * that inspect distinguished names and certificate policy extensions.
 */
package com.tcs.jie.signer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.AuthProvider;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import com.tcs.jie.utils.CertificateChainBuilder;
import com.tcs.jie.utils.CertificateLoader;
import com.tcs.jie.utils.ErrorCatalog;

import unnamed.SignerAttribute;
import unnamed.LicenseException;
import unnamed.LicenseValidator;
import unnamed.LogUtil;
import unnamed.SignRequest;
import unnamed.SignResponse;
import unnamed.Signer;

class BCSign implements Signer {

	private static Logger logger = Logger.getLogger(BCSign.class);

	BCSign() { // package visible constructor
		LogUtil.log(logger, "Object Created... BCSign", Level.DEBUG);
	}

	public long coSign(SignRequest request, SignResponse response) {
		LogUtil.log(logger, "In BCSign coSign()", Level.DEBUG);
		return(-1);
	}

	/**
	 * Checks run in a fixed order, so when several fields are missing only the first failing
	 * check's code comes back. Content and file paths are alternatives: a non-null content string
	 * skips both file checks, and null content needs an input file and an output file.
	 */
	private long validateInputParams(SignRequest request, SignResponse response) {
		LogUtil.log(logger,"In BCSign validateInputParams()", Level.DEBUG);

		if (response == null) { // to avoid NullPointerException when setting
								// signature
			return 525L;
		} else if (request == null) {
			return 526L;
		} else if (request.getPrivateKey() == null) {
			return 527L;
		} else if (request.getCertificate() == null) {
			return 108L;
		} else if (request.getContent() == null) {
			// Reaching this point means no in-memory content, so both file paths are needed for
			// the streaming path.
			if (request.getInputFile() == null) {
				return 117L;
			} else if (request.getOutputFile() == null) {
				return 525L;
			}
		}
		// output mode must be base64 encoded (0) or binary (1)
		if (request.getOutputMode() != 0
				&& request.getOutputMode() != 1) {
			return 528L;
		} else if (request.getDigestName() == null
				|| request.getDigestName().length() <= 0) {
			return 118L;
		}
		return 0L;
	}

	/**
	 * The license check comes first and throws instead of returning a code. Validation failures
	 * are logged and returned before any cryptographic work starts. The in-memory path needs
	 * non-null content, which validateInputParams guarantees whenever at least one file path is
	 * missing.
	 */
	public long sign(SignRequest request, SignResponse response) {
		
		LogUtil.log(logger, "In BCSign.sign()", Level.DEBUG);
		
        // Check for Valid License
        try
        {
            // Validation runs only when the validator's state is anything other than -100. A
            // LicenseException becomes an unchecked RuntimeException, so callers get no numeric
            // code for it.
            if (LicenseValidator.getState() != -100)
            {
                LicenseValidator.validate();
            }
        }
        catch (unnamed.LicenseException le)
        {
            throw new RuntimeException("License Validation Failed.");
        }

		long result = validateInputParams(request, response);
		if (result != 0L) {
			LogUtil.log(logger,ErrorCatalog.getMessage(result), Level.ERROR);
			return (result);
		}

		// if inputFile and outputFile are given generate signature for large
		// input file.
		if ((request.getInputFile() != null) && (request.getOutputFile() != null)) {
			// File paths take priority: if both are set, content is ignored even when it is also
			// present.
			return signLargeFiles(request);
		}

		try {
			// Security.addProvider returns -1 and changes nothing when a provider of that name is
			// already installed, so repeated calls register Bouncy Castle only once.
			Security.addProvider(new BouncyCastleProvider());

			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();

			PrivateKey signerKey = request.getPrivateKey();
			X509Certificate signerCert = request.getCertificate();
			
			DERObjectIdentifier smimeCapabilityId = null;
			
			DERObjectIdentifier signingCertificateId = new DERObjectIdentifier("1.3.6.1.4.1.311.88.2.1");
			DERObjectIdentifier signingCertificateIdV2 = new DERObjectIdentifier("1.3.6.1.4.1.311.88.2.2");
			DERObjectIdentifier signingTimeId = new DERObjectIdentifier("1.2.840.113549.1.9.5");
			DERObjectIdentifier signatureTimeStampTokenID = new DERObjectIdentifier("1.2.840.113549.1.9.16.14");

			DERObject selectedSmimeCapabilities = null;
			
			AttributeTable signedProps = null;
			AttributeTable unsignedProps = null;
			
			// Without attribute records the signer is added with the generator's default
			// attributes (the else branch). With records, an empty list still produces empty
			// tables that are passed to the attribute-table generators.
			if (request.getAttributes() != null) {
				
				Hashtable signedTable = null;
				Hashtable unsignedTable = null;
				ArrayList records = null;
				records = request.getAttributes();
				signedTable = new Hashtable();
				unsignedTable = new Hashtable();
				DEROctetString member = null;
				DERSet attrib = null;
				Attribute entry = null;
				Time asnSigningDate = null;
				// A record goes to exactly one of the two tables, because the signed and unsigned
				// branches test opposite values of isSigned. The two certificate-identifier OIDs
				// are accepted whatever the record type, while signing time needs type 3. Any
				// other signed OID is logged at INFO with code 703 and skipped.
				for (Iterator iter = records.iterator(); iter.hasNext();) {
					SignerAttribute record = (SignerAttribute) iter.next();
					if (record.isSigned()) {
						if (record.getOid().equals("1.3.6.1.4.1.311.88.2.1")) {

							member = new DEROctetString(record.getValue().getBytes());
							attrib = new DERSet(member);
							entry = new Attribute(signingCertificateId, attrib);
							// The tables are keyed by attribute type, so a second record with the
							// same OID replaces the first.
							signedTable.put(entry.getAttrType(), entry);
						}
						//forv2
						else if (record.getOid().equals("1.3.6.1.4.1.311.88.2.2".toString())) {
							member = new DEROctetString(record.getValue().getBytes());
							attrib = new DERSet(member);
							entry = new Attribute(signingCertificateIdV2, attrib);
							signedTable.put(entry.getAttrType(), entry);
						}
						// type 3: signing time given in milliseconds
						else if ((record.getType() == 3L) && (record.getOid().equals("1.2.840.113549.1.9.5"))) {

							String signTimeInMillis = record.getValue();
							Date signingDate = null;
							if (signTimeInMillis != null) {
								// The value is epoch milliseconds, for example "0" is
								// 1970-01-01T00:00:00Z. A non-numeric value throws
								// NumberFormatException, which the outer catch turns into 530. A
								// null value means the current time.
								signingDate = new Date(Long.parseLong(signTimeInMillis));
							} else {
								signingDate = new Date();
							}
							try {
								// This returns early, before any signing, with 534 when the chosen
								// time is after notAfter and 535 when it is before notBefore. The
								// epoch example above would give 535 for any certificate issued
								// later.
								signerCert.checkValidity(signingDate);
							} catch (CertificateExpiredException certExpiredException) {
								LogUtil.log(logger,ErrorCatalog.getMessage(534L), Level.ERROR);
								return (534L);
							} catch (CertificateNotYetValidException certNotYetValidException) {
								LogUtil.log(logger,ErrorCatalog.getMessage(535L), Level.ERROR);
								return (535L);
							}

							asnSigningDate = new Time(signingDate);
							attrib = new DERSet(asnSigningDate);
							entry = new Attribute(signingTimeId, attrib);
							signedTable.put(entry.getAttrType(), entry);
						} else {
							LogUtil.log(logger,ErrorCatalog.getMessage(703L), Level.INFO);
						}
					}
					
					// Only the time stamp token OID with type 1 is kept as an unsigned attribute.
					// Anything else is logged at INFO with code 704 and dropped.
					if (!record.isSigned()) {
						// type 1: octet string time stamp token
						if (record.getType() == 1L
								&& record.getOid().equals(
										"1.2.840.113549.1.9.16.14")) {
							member = new DEROctetString(record.getValue().getBytes());
							entry = new Attribute(signatureTimeStampTokenID,
									(new DERSet(member)));
							unsignedTable.put(signatureTimeStampTokenID, entry);
						} else {
							LogUtil.log(logger,ErrorCatalog.getMessage(704L), Level.INFO);
						}
					}
				}
				signedProps = new AttributeTable(signedTable);
				unsignedProps = new AttributeTable(unsignedTable);
				// DefaultSignedAttributeTableGenerator merges these records with the attributes
				// Bouncy Castle adds itself. SimpleAttributeTableGenerator passes the unsigned
				// table through unchanged.
				DefaultSignedAttributeTableGenerator SignedAttrs = new DefaultSignedAttributeTableGenerator(signedProps);
				SimpleAttributeTableGenerator UnsignedAttrs = new SimpleAttributeTableGenerator(unsignedProps);
				generator.addSigner(
						signerKey,
						signerCert,
						getOid(request.getDigestName()),
						SignedAttrs,
						UnsignedAttrs);
			} else {
				generator.addSigner(signerKey, signerCert,getOid(request.getDigestName()));
			}

			// Construct a certificates list based on ChainMode set in
			// Signrequest object

			ArrayList certlist = new ArrayList();

			// If ChainMode is ALL (2)

			// if certlist is set in signrequest object, use it
			if ( request.getChainMode() == 2)
			{
				// Chain mode 2 embeds either the caller's certificate list, when it is non-empty,
				// or a chain built from the signer certificate and CertificateLoader's
				// certificates. Any chain mode other than 1 or 2 adds no certificates at all.
				if(request.getCertList() == null || !(request.getCertList().size()> 0))
				{
					// Else build the chain from the loaded certificates and add it to the certificate list
					X509Certificate chain[] = CertificateChainBuilder.buildChain(
							signerCert, CertificateLoader.getCertificates());
					
					for ( X509Certificate singleCertificate : chain )
					{
						certlist.add( singleCertificate );
					}
				}
				else
				{
					// This replaces the empty list with the request's own list instead of copying
					// it.
					certlist = request.getCertList();
				}

				CertStore codeCertStore = CertStore.getInstance("Collection",new CollectionCertStoreParameters(certlist));
				generator.addCertificatesAndCRLs(codeCertStore);			
			}
			// ChainMode END ENTITY (1): signer certificate only
			else if ( request.getChainMode() == 1)
			{
				// Chain mode 1 embeds only the signer certificate.
				certlist.add(signerCert);
				CertStore codeCertStore = CertStore.getInstance("Collection",new CollectionCertStoreParameters(certlist));
				generator.addCertificatesAndCRLs(codeCertStore);
			}
			
			// get the content from signrequest object
			byte bytestobesigned[] = request.getContent().getBytes();
			// Only the exact name "SunMSCAPI" is passed to generate. Any other name must be
			// registered in Security or the method returns 101, but provider stays null for it.
			String provider = null;
			
			if ("SunMSCAPI".equals(request.getProviderName())) {
				provider = "SunMSCAPI";
			} else if (Security.getProvider(request.getProviderName()) == null){
				LogUtil.log(logger, ErrorCatalog.getMessage(101L), Level.ERROR);
				return (101L);
			}
			byte signatureBytes[] = null;

			// isDetached() carries JSign's detached flag negated: true (the default) keeps the content in
			if (request.isDetached()) {

				// Passing true encapsulates the content inside the signed data.
				signatureBytes = generator.generate(
						new CMSProcessableByteArray(bytestobesigned), true,
						provider).getContentInfo().getEncoded();

			}
			// if generating detached cms signature
			else {

				// Passing false leaves the content out, so the output holds only the signature and
				// certificates.
				signatureBytes = generator.generate(
						new CMSProcessableByteArray(bytestobesigned), false,
						provider).getContentInfo().getEncoded();
			}
			try{
				// The provider object is fetched before removeProvider, because afterwards a
				// lookup by the same name would no longer find it. A non-AuthProvider raises
				// ClassCastException, which is ignored. Any other failure is logged at DEBUG and
				// does not change the result.
				if(JSign.isPinAlways())
				{
					AuthProvider authP = (AuthProvider)Security.getProvider(request.getProviderName());
					try
					{
						Security.removeProvider(request.getProviderName());
						authP.logout();
					}
					catch (LoginException excep)
					{
						LogUtil.log(logger,"Exception while logging out from token after signing \n\t"+ excep.toString(),Level.DEBUG);
					}
				}
			}catch (ClassCastException e) {
				// provider is not an AuthProvider
			} catch (Exception e) {
				LogUtil.log(logger,"Exception while logging out after signing : \n\t"+e.toString(),Level.DEBUG);
			}
			// convert signature to base64 if output mode is base64 encoded (0)
			if (request.getOutputMode() == 0) {
				// In Base64 mode the encoded text is wrapped to 64-character lines. In binary mode
				// (1) the raw DER bytes are returned as they are.
				signatureBytes = Base64.encode(signatureBytes);
				// split the base64 text into lines of 64 characters
				signatureBytes = toChunkedBase64(new String(signatureBytes));					
			}

			response.setSignature(signatureBytes);
			
			// toChunkedBase64 returns null on an I/O failure, which ends up here. The response is
			// cleared so a caller never sees an empty signature alongside code 530.
			if (signatureBytes == null || !(signatureBytes.length > 0)) {
				LogUtil.log(logger,ErrorCatalog.getMessage(530L), Level.ERROR);
				response.setSignature(null);
				return 530L;
			}
			return 0L;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.log(logger,e.toString(), Level.ERROR);
			// An unknown algorithm maps to 503. Every other failure, including null pointers and
			// I/O errors, maps to 530.
			return 503L;
		} catch (NullPointerException e) {
			LogUtil.log(logger,e.toString(), Level.ERROR);
			return 530L;
		} catch (Exception e) {
			LogUtil.log(logger,e.toString(), Level.ERROR);
			return 530L;
		}
	}

	/**
	 * This is the streaming counterpart of sign. It applies the same attribute rules and the same
	 * chain-mode rules, but the provider name goes to addSigner instead of generate, and the
	 * output is written straight to the output file rather than to the response.
	 */
	private long signLargeFiles(SignRequest request) {
		LogUtil.log(logger, "In BCSign.signLargeFiles()", Level.DEBUG);
		try {					
			Security.addProvider(new BouncyCastleProvider());
			
			CMSSignedDataStreamGenerator gen = new CMSSignedDataStreamGenerator();

			PrivateKey signerKey = request.getPrivateKey();
			X509Certificate signerCert = request.getCertificate();
			
			AttributeTable signedProps = null;
			AttributeTable unsignedProps = null;
			
			DERObjectIdentifier signingCertificateId = new DERObjectIdentifier("1.3.6.1.4.1.311.88.2.1");
			DERObjectIdentifier signingCertificateIdV2 = new DERObjectIdentifier("1.3.6.1.4.1.311.88.2.2");
			DERObjectIdentifier signingTimeId = new DERObjectIdentifier("1.2.840.113549.1.9.5");
			DERObject selectedSmimeCapabilities = null;
			DERObjectIdentifier smimeCapabilityId = null;
			DERObjectIdentifier signatureTimeStampTokenID = new DERObjectIdentifier("1.2.840.113549.1.9.16.14");
	
			String providerName = null;
			// A registered AuthProvider is used by name. For any other registered provider,
			// providerName stays null and Bouncy Castle is added again, which is a no-op if it is
			// already installed. An unregistered name returns 101.
			if ("SunMSCAPI".equals(request.getProviderName())) {
				providerName = "SunMSCAPI";
			} else {
				Provider p = Security.getProvider(request.getProviderName());
				if (p == null) {
					LogUtil.log(logger,ErrorCatalog.getMessage(101L), Level.ERROR);
					return (101L);
				}
				if (p instanceof AuthProvider) {
					providerName = p.getName();
				} else {
					Security.addProvider(new BouncyCastleProvider());
				}
			}
			AttributeTable SignedTable = null;
			AttributeTable unsignedTable = null;
			ArrayList attributeRecordList = null;
			// The record handling matches sign: 534 and 535 stop processing early, while 703 and
			// 704 only log and skip the record.
			if (request.getAttributes() != null) {
				attributeRecordList = request.getAttributes();
				Hashtable signedAttributes = new Hashtable();
				Hashtable unsignedAttributes = new Hashtable();
				DERSet attrib = null;
				Attribute entry = null;
				Time asnTime = null;
				for (Iterator iter = attributeRecordList.iterator(); iter.hasNext();) {
					SignerAttribute record = (SignerAttribute) iter.next();
					
					if (record.isSigned()) {
						if (record.getOid().equals("1.3.6.1.4.1.311.88.2.1")) {
							DEROctetString mem = new DEROctetString(record.getValue().getBytes());
							attrib = new DERSet(mem);
							entry = new Attribute(signingCertificateId,attrib);
							signedAttributes.put(entry.getAttrType(), entry);
						} 
						//forv2
						else if (record.getOid().equals("1.3.6.1.4.1.311.88.2.2".toString())) {
							DEROctetString mem = new DEROctetString(record.getValue().getBytes());
							attrib = new DERSet(mem);
							entry = new Attribute(signingCertificateIdV2,attrib);
							signedAttributes.put(entry.getAttrType(), entry);
						} 
						// type 3: signing time given in milliseconds
						else if ((record.getType() == 3L)&& (record.getOid().equals("1.2.840.113549.1.9.5"))) {
							String encodedTime = record.getValue();
							Date signingTime = null;
							if (encodedTime != null) {
								signingTime = new Date(Long.parseLong(encodedTime));
							} else {
								signingTime = new Date();
							}

							try {
								signerCert.checkValidity(signingTime);
							} catch (CertificateExpiredException certExpiredException) {
								LogUtil.log(logger,ErrorCatalog.getMessage(534L), Level.ERROR);
								return (534L);
							} catch (CertificateNotYetValidException certNotYetValidException) {
								LogUtil.log(logger,ErrorCatalog.getMessage(535L), Level.ERROR);
								return (535L);
							}
							asnTime = new Time(signingTime);
							attrib = new DERSet(asnTime);
							entry = new Attribute(signingTimeId, attrib);
							signedAttributes.put(entry.getAttrType(), entry);
						} else {
							LogUtil.log(logger,ErrorCatalog.getMessage(703L),Level.INFO);
						}
					}
					
					if (!record.isSigned()) {
						// type 1: octet string time stamp token
						if (record.getType() == 1L
								&& record.getOid().equals("1.2.840.113549.1.9.16.14")) {
							DEROctetString mem = new DEROctetString(record.getValue().getBytes());
							entry = new Attribute(signatureTimeStampTokenID, new DERSet(mem));
							unsignedAttributes.put(signatureTimeStampTokenID, entry);
						} else {
							LogUtil.log(logger,ErrorCatalog.getMessage(704L), Level.INFO);
						}
					}
				}
				SignedTable = new AttributeTable(signedAttributes);
				unsignedTable = new AttributeTable(unsignedAttributes);
				DefaultSignedAttributeTableGenerator SignedAttrs = new DefaultSignedAttributeTableGenerator(SignedTable);
				SimpleAttributeTableGenerator UnsignedAttrs = new SimpleAttributeTableGenerator(unsignedTable);
				gen.addSigner(signerKey, signerCert,getOid(request.getDigestName()), SignedAttrs,
						UnsignedAttrs, providerName);
			} else {
				gen.addSigner(signerKey, signerCert,getOid(request.getDigestName()), providerName);
			}
			
			// Chain mode 2 uses the request's list or a built chain, chain mode 1 uses the signer
			// certificate only, and other modes embed no certificates.
			ArrayList certlist = new ArrayList();
	
			// If ChainMode is ALL (2)
	
			// if certlist is set in signrequest object, use it
			if (request.getChainMode() == 2) {
				if (request.getCertList() == null || !(request.getCertList().size() > 0)) {
					// Else build the chain from the loaded certificates and add it to the certificate list
					X509Certificate chain[] = CertificateChainBuilder
							.buildChain(signerCert, CertificateLoader
									.getCertificates());
	
					for (X509Certificate singleCertificate : chain) {
						certlist.add(singleCertificate);
					}
				} else {
					certlist = request.getCertList();
				}
	
				CertStore codeCertStore = CertStore
						.getInstance("Collection", new CollectionCertStoreParameters(
								certlist));
				gen.addCertificatesAndCRLs(codeCertStore);
			// ChainMode END ENTITY (1): signer certificate only
			} else if (request.getChainMode() == 1) {
				certlist.add(signerCert);
				CertStore codeCertStore = CertStore
						.getInstance("Collection", new CollectionCertStoreParameters(
								certlist));
				gen.addCertificatesAndCRLs(codeCertStore);
			}

			FileInputStream fis;
			OutputStream sigOut;

			// true (JSign's default, not detached) encapsulates the content
			if (request.isDetached()) {
				// Both streams are opened only after the signer and certificates are registered,
				// since those must be set before open. true encapsulates the file content and
				// false writes a detached signature.
				fis = new FileInputStream(request.getInputFile());
				sigOut = gen.open(new FileOutputStream(request.getOutputFile()),true);
			} else {
				fis = new FileInputStream(request.getInputFile());
				sigOut = gen.open(new FileOutputStream(request.getOutputFile()),false);
			}

			// The file is copied in chunks of up to 1024 bytes. For example, a 2500-byte file
			// takes three writes of 1024, 1024 and 452 bytes.
			byte[] buf = new byte[1024];
			int len;

			while ((len = fis.read(buf)) != -1) {
				sigOut.write(buf, 0, len);
			}

			sigOut.flush();
			// Closing the stream returned by open completes the CMS structure in the output file,
			// so it must happen before the file is used. An exception before this point skips the
			// closes.
			sigOut.close();
			fis.close();

			try{
				if(JSign.isPinAlways())
				{
					AuthProvider authP = (AuthProvider)Security.getProvider(request.getProviderName());
					try
					{
						Security.removeProvider(request.getProviderName());
						authP.logout();
					}
					catch (LoginException excep)
					{
						LogUtil.log(logger,"Exception while logging out from token after signing \n\t"+ excep.toString(),Level.DEBUG);
					}
				}
			}catch (ClassCastException e) {
				// provider is not an AuthProvider
			} catch (Exception e) {
				LogUtil.log(logger,"Exception while logging out after signing : \n\t"+e.toString(),Level.DEBUG);
			}
			// Success here writes nothing to any SignResponse, because this path has none. The
			// signature lives only in the output file.
			return 0L;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.log(logger,e.toString(), Level.ERROR);
			return 503L;
		} catch (NullPointerException e) {
			LogUtil.log(logger,e.toString(), Level.ERROR);
			return 530L;
		} catch (Exception e) {
			LogUtil.log(logger,e.toString(), Level.ERROR);
			return 530L;
		}
	}

	/**
	 * Splits the text into 64-byte lines joined by "\n", with no trailing newline. For example, a
	 * 100-character input becomes 64 characters, "\n", then 36 characters. Input shorter than 64
	 * characters comes back unchanged.
	 */
	static byte[] toChunkedBase64(String src) {
		byte[] eofChars = "\n".getBytes();
		byte[] signatureBytes = src.getBytes();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(signatureBytes);
		ByteArrayOutputStream outputStream = null; 

		byte[] b;
		// The buffer is sized to the input when the input is shorter than 64 bytes. That is why
		// writing all of b after the first read emits only real data: the first read always fills
		// the buffer completely.
		if (signatureBytes.length < 64) {
			b = new byte[signatureBytes.length];
		} else {
			b = new byte[64];
		}
		try {
			int nRead = inputStream.read(b);
			
			outputStream = new ByteArrayOutputStream();
			outputStream.write(b);
			// Each later chunk is preceded by a newline and written only up to nRead, so a short
			// final chunk leaves none of the previous chunk's bytes behind.
			while ((nRead = inputStream.read(b)) > 0) {
				outputStream.write(eofChars);
				outputStream.write(b, 0, nRead);
			}
			inputStream.close();
			byte[] encodedBytes = outputStream.toByteArray();
			outputStream.close();
			return encodedBytes;
		} catch (IOException e) {
			LogUtil.log(logger,ErrorCatalog.getMessage(530L), Level.ERROR);
			LogUtil.log(logger,e.toString(), Level.ERROR);
		}

		// null signals failure, and sign turns it into code 530.
		return null;
	}

	/**
	 * Matching is exact and case-sensitive: only "SHA-1" and "SHA-256" map to OIDs. Any other
	 * name, such as "sha-256" or "SHA-512", returns null after logging 529. A null or empty name
	 * returns null after logging 118.
	 */
	private String getOid(String digestName) {
		LogUtil.log(logger, "In BCSign getOID()", Level.DEBUG);
		LogUtil.log(logger, "In getOID() in BCSign", Level.DEBUG);
		if (digestName != null && digestName.length() > 0) {
			if (digestName.equals("SHA-1")) {
				return CMSSignedDataGenerator.DIGEST_SHA1;
			} else if (digestName.equals("SHA-256")) {
				return CMSSignedDataGenerator.DIGEST_SHA256;
			} else {
				LogUtil.log(logger,ErrorCatalog.getMessage(529L),Level.ERROR);
				return null;
			}
		} else {
			LogUtil.log(logger,ErrorCatalog.getMessage(118L), Level.ERROR);
			return null;
		}
	}

	public long rawSign(SignRequest request, SignResponse response) {
		LogUtil.log(logger, "In BCSign rawSign()", Level.DEBUG);
		return (0);
	}

	/**
	 * @param name
	 *            the first distinguished name
	 * @param otherName
	 *            the name to compare with
	 * @return 0 if the names match, error code otherwise
	 */
	public long compareNames(String name, String otherName) {

		// Both names are parsed as X.509 distinguished names and compared with X509Name.equals
		// rather than as plain strings. A null or empty argument returns 150, and a mismatch
		// returns 1045.
		if (name != null && name.length() > 0) {
			if (otherName != null && otherName.length() > 0) {
			
				X509Name x509Name = new X509Name(name);
				if (x509Name != null) {
					X509Name otherX509Name = new X509Name(otherName);
					if (otherX509Name != null) {
						if (x509Name.equals(otherX509Name)) {
							LogUtil.log(logger,ErrorCatalog.getMessage(0L),Level.INFO);
							return 0L;
						} else {
							LogUtil.log(logger,ErrorCatalog.getMessage(1045L),Level.ERROR);
							return 1045L;
						}
					} else {
						LogUtil.log(logger,ErrorCatalog.getMessage(150L), Level.ERROR);
						return 150L;
					}
				} else {
					LogUtil.log(logger,ErrorCatalog.getMessage(150L), Level.ERROR);
					return 150L;
				}
			} else {
				LogUtil.log(logger,ErrorCatalog.getMessage(150L), Level.ERROR);
				return 150L;
			}
		} else {
			LogUtil.log(logger,ErrorCatalog.getMessage(150L), Level.ERROR);
			return 150L;
		}
	}

	/**
	 * Reads the certificate policies extension and reports the first of three policy OIDs found,
	 * checking them in a fixed order. The matched OID's text is stored in the response's signature
	 * field and 0 is returned. A certificate without the extension returns 150. One with none of
	 * the three OIDs, or whose extension fails to parse, returns 1046.
	 */
	@Override
	public long encodeCertificate(X509Certificate signCert, SignResponse response) {

		// certificate policies extension
		byte[] policyOid =signCert.getExtensionValue("2.5.29.32");
		if(policyOid==null)
		{
			LogUtil.log(logger,ErrorCatalog.getMessage(150L), Level.ERROR);
			return 150L;
		}
		
		final String policyOIDA="2.16.356.100.2.1";
		final String policyOIDD="2.16.356.100.2.2";
		final String policyOIDS="2.16.356.100.2.3";
		try {
			ByteArrayInputStream bis=new ByteArrayInputStream(policyOid);
			ASN1InputStream parser =null; 
			parser = new ASN1InputStream(bis);
			// getExtensionValue returns the extension wrapped in a DER OCTET STRING, so the outer
			// layer is read first and its octets are then parsed again to reach the policy
			// sequence.
			DEROctetString octs = (DEROctetString)parser.readObject();
			ByteArrayInputStream bis1=new ByteArrayInputStream(octs.getOctets());
			ASN1InputStream innerParser=new ASN1InputStream(bis1);
			DERObject obb=innerParser.readObject();
			// The check is a substring test on the parsed structure's string form, tried in the
			// order A, D, S. For example, a policy list containing only "2.16.356.100.2.2" fails
			// the first test and stores "2.16.356.100.2.2".
			if(obb.toString().contains(policyOIDA))
			{
				response.setSignature(policyOIDA.getBytes());
				LogUtil.log(logger,ErrorCatalog.getMessage(0L),Level.INFO);
				return 0L;
			}
			else if(obb.toString().contains(policyOIDD))
			{
				response.setSignature(policyOIDD.getBytes());
				LogUtil.log(logger,ErrorCatalog.getMessage(0L),Level.INFO);
				return 0L;
			}
			else if(obb.toString().contains(policyOIDS))
			{
				response.setSignature(policyOIDS.getBytes());
				LogUtil.log(logger,ErrorCatalog.getMessage(0L),Level.INFO);
				return 0L;
			}
			else
			{
				LogUtil.log(logger,ErrorCatalog.getMessage(1046L), Level.ERROR);
				return 1046L;
			}			
		} catch (Exception e) {

			LogUtil.log(logger,ErrorCatalog.getMessage(1046L), Level.ERROR);
			LogUtil.log(logger,e.toString(), Level.ERROR);
			return 1046L;
		}
		
	}

}
