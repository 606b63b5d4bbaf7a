/*
 * Tests the certificate loader, chain builder, validator and CRL selector against one generated
 * hierarchy built once for the class. The loader test writes files into a per-test temporary
 * folder, and the revocation tests build CRLs named and signed by chosen keys to check which
 * issuer a CRL must come from.
 */
package com.tcs.jie.utils;

import static com.tcs.jie.utils.TestCerts.cert;
import static com.tcs.jie.utils.TestCerts.crl;
import static com.tcs.jie.utils.TestCerts.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Base64Encoder;
import unnamed.ValidationStatus;

/**
 * A root, a CA under it and a signer under the CA, plus an expired signer.
 */
public class CertificatesTest {

	private static final String ROOT = "CN=Test Root";
	private static final String CA = "CN=Test CA";

	private static KeyPair rootKeys;
	private static KeyPair caKeys;
	private static X509Certificate root;
	private static X509Certificate ca;
	private static X509Certificate signer;
	private static X509Certificate expired;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The signer and the expired signer share one key pair and are both issued under the CA's key,
	 * so they differ only in name and validity offsets.
	 */
	@BeforeClass
	public static void makeCertificates() throws Exception {
		rootKeys = TestCerts.keyPair();
		caKeys = TestCerts.keyPair();
		KeyPair signerKeys = TestCerts.keyPair();
		root = cert(ROOT, rootKeys.getPublic(), ROOT, rootKeys.getPrivate(), -10, 100);
		ca = cert(CA, caKeys.getPublic(), ROOT, rootKeys.getPrivate(), -10, 100);
		signer = cert("CN=Signer", signerKeys.getPublic(), CA, caKeys.getPrivate(), -1, 10);
		expired = cert("CN=Old Signer", signerKeys.getPublic(), CA, caKeys.getPrivate(), -10, -1);
	}

	@Test
	public void loaderReadsTheValidCerFilesOfAFolder() throws Exception {
		// Only root.cer, ca.cer and expired.cer match the .cer filter; ca.cer holds Base64 text,
		// so both encodings are read, and the expired certificate is left out, giving a count of
		// 2.
		write("root.cer", root.getEncoded());
		write("ca.cer", Base64Encoder.encode(ca.getEncoded()).getBytes());
		write("expired.cer", expired.getEncoded());
		write("signer.der", signer.getEncoded());

		assertEquals(0, CertificateLoader.load(folder.getRoot().getPath(), ".cer"));
		assertEquals(2, CertificateLoader.getCertificates().size());
		assertTrue(CertificateLoader.getCertificates().contains(root));
		assertTrue(CertificateLoader.getCertificates().contains(ca));
		// A folder that does not exist answers 129 rather than throwing.
		assertEquals(129, CertificateLoader.load(new File(folder.getRoot(), "none").getPath(), ".cer"));
	}

	@Test
	public void chainBuilderNeedsASelfSignedRoot() {
		// The chain runs from the signer up to the self-signed root; with the root absent no chain
		// is built and null is returned.
		assertArrayEquals(new X509Certificate[] { signer, ca, root },
				CertificateChainBuilder.buildChain(signer, list(root, ca)));
		assertNull(CertificateChainBuilder.buildChain(signer, list(ca)));
	}

	@Test(timeout = 10000)
	public void chainBuilderEndsOnCasCrossSignedByEachOther() throws Exception {
		KeyPair aKeys = TestCerts.keyPair();
		KeyPair bKeys = TestCerts.keyPair();
		// A and B are each issued by the other and neither is self-signed, so an upward search can
		// only loop; the timeout fails the test if the builder never ends, and null is expected.
		X509Certificate a = cert("CN=CA A", aKeys.getPublic(), "CN=CA B", bKeys.getPrivate(), -1, 10);
		X509Certificate b = cert("CN=CA B", bKeys.getPublic(), "CN=CA A", aKeys.getPrivate(), -1, 10);
		X509Certificate leaf = cert("CN=Leaf", caKeys.getPublic(), "CN=CA A", aKeys.getPrivate(), -1, 10);

		assertNull(CertificateChainBuilder.buildChain(leaf, list(a, b)));
	}

	@Test
	public void validatorChecksTheSignaturesOfTheChain() {
		// getStatus reads the trust-chain status; a chain missing the CA or missing the root
		// answers 5.
		assertEquals(5, new CertificateValidator(signer, list(signer, root))
				.getCertificateValidationStatus(2, 0, null).getStatus());
		assertEquals(5, new CertificateValidator(signer, list(signer, ca))
				.getCertificateValidationStatus(2, 0, null).getStatus());
	}

	@Test
	public void revocationTakesOnlyACrlOfTheIssuerSignedByIt() throws Exception {
		// forged carries the CA's name but is signed by the root key, so its signature does not
		// verify under the CA's key.
		X509CRL caCrl = crl(CA, caKeys.getPrivate(), -1, 5);
		X509CRL rootCrl = crl(ROOT, rootKeys.getPrivate(), -1, 5);
		X509CRL forged = crl(CA, rootKeys.getPrivate(), -1, 5);

		// With caType 1 only a CRL named and signed by the CA gives status 1; with 2 a root CRL is
		// needed as well, and a forged CA CRL fails the pair.
		assertEquals(1, revocation(1, list(caCrl)));
		assertEquals(0, revocation(1, list(rootCrl)));
		assertEquals(0, revocation(1, list(forged)));
		assertEquals(1, revocation(2, list(caCrl, rootCrl)));
		assertEquals(0, revocation(2, list(caCrl, forged)));
	}

	@Test
	public void revocationWithoutACrlIsReportedNotThrown() throws Exception {
		// An empty list, a null entry, or a null CA CRL beside a valid root CRL each give 0
		// instead of an exception.
		assertEquals(0, revocation(1, list()));
		assertEquals(0, revocation(1, list((Object) null)));
		assertEquals(0, revocation(2, list(null, crl(ROOT, rootKeys.getPrivate(), -1, 5))));
	}

	@Test
	public void validatorReportsAnExpiredSignerAndAnUntrustedChain() throws Exception {
		ValidationStatus good = new CertificateValidator(signer, list(signer, ca, root))
				.getCertificateValidationStatus(2, 0, null);
		// getChainTrustStatus returns the validity status and getKeyUsageStatus the trust-chain
		// status, so both must be 1 for the good chain.
		assertEquals(1, good.getChainTrustStatus());
		assertEquals(1, good.getKeyUsageStatus());

		ValidationStatus old = new CertificateValidator(expired, list(expired, ca, root))
				.getCertificateValidationStatus(2, 0, null);
		assertEquals(2, old.getChainTrustStatus());

		// Here the signer is valid but its CA has expired, so validity stays 1 while the chain
		// status is 3; with no chain list at all the chain status is 2.
		X509Certificate expiredCa = cert(CA, caKeys.getPublic(), ROOT, rootKeys.getPrivate(), -10, -1);
		ValidationStatus untrusted = new CertificateValidator(signer, list(signer, expiredCa, root))
				.getCertificateValidationStatus(2, 0, null);
		assertEquals(1, untrusted.getChainTrustStatus());
		assertEquals(3, untrusted.getStatus());
		assertEquals(2, new CertificateValidator(signer, null)
				.getCertificateValidationStatus(2, 0, null).getStatus());
	}

	@Test
	public void crlSelectorPicksTheNewestCrlThatVerifies() throws Exception {
		X509CRL older = crl(CA, caKeys.getPrivate(), -2, 5);
		X509CRL newer = crl(CA, caKeys.getPrivate(), -1, 5);
		X509CRL forged = crl(CA, rootKeys.getPrivate(), 0, 5);

		// forged is the newest by its offset but does not verify under the CA key, so the newer of
		// the two genuine CRLs is returned as the same instance.
		assertSame(newer, CrlSelector.getLatestCRL(list(older, forged, newer), ca.getPublicKey()));
	}

	/**
	 * Runs the validator in mode 3 with the given CRLs over the full signer, CA and root chain and
	 * returns only the revocation status.
	 */
	private int revocation(int caType, ArrayList crls) {
		return new CertificateValidator(signer, list(signer, ca, root), crls)
				.getCertificateValidationStatus(3, caType, null).getRevocationStatus();
	}

	/**
	 * Writes raw bytes under the temporary folder, which the rule deletes after each test.
	 */
	private void write(String name, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
		out.write(data);
		out.close();
	}
}
