/*
 * Tests BCSign: it signs a data file into a CMS structure with embedded or detached content, whose
 * signing-time attribute and signature are then checked with Bouncy Castle, and its guards, name
 * comparison and policy reading are checked against the codes they answer. Each test starts from a
 * reset licence state and a fresh key pair with a certificate from TestCerts, and fileRequest
 * builds the shared file-to-file request.
 */
package com.tcs.jie.signer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.Test;

import com.tcs.jie.utils.TestCerts;

import unnamed.LicenseValidator;
import unnamed.SignRequest;
import unnamed.SignResponse;
import unnamed.SignerAttribute;

public class BCSignTest {

	private static final byte[] DATA = "data to sign".getBytes();
	private static final long DAY = 24L * 60 * 60 * 1000;

	private KeyPair keys;
	private X509Certificate cert;

	@Before
	public void setUp() throws Exception {
		// The licence state is reset through a static call before each test, so no test depends on
		// what an earlier one left behind.
		LicenseValidator.resetState();
		keys = TestCerts.keyPair();
		cert = TestCerts.cert("CN=Signer", keys.getPublic(), "CN=Signer", keys.getPrivate(), -1, 1);
	}

	@Test
	public void signsFileAttachedAndDetachedThenMeetsLicenceCheck() throws Exception {
		// Truncated to whole seconds because the CMS signing-time value carries no milliseconds;
		// for example 1234567890123 becomes 1234567890000, and the Date comparison below would
		// fail otherwise.
		long signingTime = (System.currentTimeMillis() / 1000) * 1000;
		for (boolean detached : new boolean[] { false, true }) {
			File out = File.createTempFile("bcsign", ".p7s");
			SignRequest request = fileRequest(out, signingTime);
			// With setNoTimestamp(true) the output embeds the data; with false it leaves the
			// content out, which the detached branch checks.
			request.setNoTimestamp(!detached);
			try {
				// sign is expected to write the output file and then end with a LinkageError from
				// JSign's licence check, so reaching fail means the check did not run.
				new BCSign().sign(request, new SignResponse(null));
				fail("JSign's licence check ends the call");
			} catch (LinkageError expected) {
			}
			CMSSignedData signed = new CMSSignedData(Files.readAllBytes(out.toPath()));
			SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners()
					.iterator().next();
			// The signing time is read back from the signed attributes and must equal the value
			// given in the request's type 3 attribute.
			Time time = Time.getInstance(signer.getSignedAttributes().get(CMSAttributes.signingTime)
					.getAttrValues().getObjectAt(0));
			assertEquals(new Date(signingTime), time.getDate());
			// Detached output holds no content, so the data is supplied again to rebuild the
			// structure before the signer can be verified.
			if (detached) {
				assertNull(signed.getSignedContent());
				signed = new CMSSignedData(new CMSProcessableByteArray(DATA),
						Files.readAllBytes(out.toPath()));
				signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
			} else {
				assertArrayEquals(DATA, (byte[]) signed.getSignedContent().getContent());
			}
			assertTrue(signer.verify(cert, "BC"));
			out.delete();
		}
	}

	@Test
	public void signingTimeOutsideValidityAnswersBeforeWriting() throws Exception {
		// Appending .out gives a path no file holds yet, so the final assertion shows that the
		// rejected calls wrote nothing.
		File out = new File(File.createTempFile("bcsign", ".p7s").getPath() + ".out");
		SignResponse response = new SignResponse(null);
		// A signing time two days after now answers 534 and two days before now answers 535, both
		// before any output is written.
		assertEquals(534, new BCSign().sign(fileRequest(out, System.currentTimeMillis() + 2 * DAY), response));
		assertEquals(535, new BCSign().sign(fileRequest(out, System.currentTimeMillis() - 2 * DAY), response));
		assertFalse(out.exists());
	}

	@Test
	public void checksBeforeSigningAnswerTheirCodes() {
		// Each step adds one field: an empty request answers 527, adding the key gives 108, adding
		// the certificate 117, and adding input data with output mode 2 gives 528, which shows the
		// order of the checks.
		SignRequest request = new SignRequest();
		SignResponse response = new SignResponse(null);
		assertEquals(527, new BCSign().sign(request, response));
		request.setPrivateKey(keys.getPrivate());
		assertEquals(108, new BCSign().sign(request, response));
		request.setCertificate(cert);
		assertEquals(117, new BCSign().sign(request, response));
		request.setInputData(new SignResponse(DATA));
		request.setBase64Output(2);
		assertEquals(528, new BCSign().sign(request, response));
	}

	@Test
	public void comparesNames() {
		BCSign bcSign = new BCSign();
		// Names that differ only in letter case and in spaces after commas match with 0; a
		// different CN gives 1045 and an empty first name gives 150.
		assertEquals(0, bcSign.compareNames("CN=Signer, O=Org, C=IN", "cn=signer,o=ORG,c=in"));
		assertEquals(1045, bcSign.compareNames("CN=Signer, O=Org, C=IN", "CN=Other, O=Org, C=IN"));
		assertEquals(150, bcSign.compareNames("", "CN=Signer"));
	}

	@Test
	public void readsCertificateClassFromPolicies() throws Exception {
		// A certificate carrying a certificate-policies extension with one policy OID is generated
		// and then re-parsed through CertificateFactory, so BCSign receives the platform's
		// X509Certificate form.
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		generator.setSerialNumber(BigInteger.ONE);
		generator.setSubjectDN(new X500Principal("CN=Signer"));
		generator.setIssuerDN(new X500Principal("CN=Signer"));
		generator.setNotBefore(new Date(System.currentTimeMillis() - DAY));
		generator.setNotAfter(new Date(System.currentTimeMillis() + DAY));
		generator.setPublicKey(keys.getPublic());
		generator.setSignatureAlgorithm("SHA256withRSA");
		generator.addExtension(X509Extensions.CertificatePolicies, false, new DERSequence(
				new PolicyInformation(new DERObjectIdentifier("2.16.356.100.2.2"))));
		X509Certificate classed = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(
						generator.generate(keys.getPrivate()).getEncoded()));

		SignResponse response = new SignResponse(null);
		assertEquals(0, new BCSign().encodeCertificate(classed, response));
		// The policy OID comes back as the response's bytes in text form; the plain test
		// certificate has no policy and answers 150.
		assertEquals("2.16.356.100.2.2", new String(response.getData()));
		assertEquals(150, new BCSign().encodeCertificate(cert, new SignResponse(null)));
	}

	private SignRequest fileRequest(File out, long signingTime) throws Exception {
		File in = File.createTempFile("bcsign", ".txt");
		in.deleteOnExit();
		FileOutputStream inStream = new FileOutputStream(in);
		inStream.write(DATA);
		inStream.close();
		// The attribute uses the PKCS #9 signing-time OID with a millisecond value as text, the
		// signed flag and value type 3.
		SignerAttribute time = new SignerAttribute();
		time.setOid("1.2.840.113549.1.9.5");
		time.setValue(Long.toString(signingTime));
		time.setAuthenticated(true);
		time.setValueType(3L);

		SignRequest request = new SignRequest();
		request.setPrivateKey(keys.getPrivate());
		request.setCertificate(cert);
		request.setDataFilePath(in.getPath());
		request.setOutputFilePath(out.getPath());
		// Output mode 1 yields bytes that CMSSignedData parses straight from the file in the first
		// test.
		request.setBase64Output(1);
		request.setCommonName("SHA-256");
		request.setCspName("BC");
		request.setSignatureFormat(1);
		request.setAttributes(TestCerts.list(time));
		return request;
	}
}
