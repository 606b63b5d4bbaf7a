/*
 * Every certificate and CRL is signed with the issuer's private key, so passing the same name and
 * key pair as subject and issuer gives a self-signed certificate. Serial numbers come from one
 * static counter, so each certificate made by this class in a JVM gets a different serial.
 */
package com.tcs.jie.utils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Makes the keys, certificates and CRLs the tests need with BouncyCastle, read back through the
 * JDK's factory as the application reads them; dates are given in days from now.
 */
public class TestCerts {

	/**
	 * Milliseconds in a day, as a long: 30 days is 2,592,000,000 ms, which is more than
	 * Integer.MAX_VALUE.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Next serial number. It starts at 1 and each cert call takes one.
	 */
	private static long serial = 1;

	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	public static X509Certificate cert(String subject, PublicKey key, String issuer,
			PrivateKey issuerKey, int fromDays, int toDays) throws Exception {
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		// Post-increment: the first certificate gets serial 1, the second gets 2, and so on.
		generator.setSerialNumber(BigInteger.valueOf(serial++));
		generator.setSubjectDN(new X500Principal(subject));
		generator.setIssuerDN(new X500Principal(issuer));
		generator.setNotBefore(daysFromNow(fromDays));
		generator.setNotAfter(daysFromNow(toDays));
		generator.setPublicKey(key);
		generator.setSignatureAlgorithm("SHA256withRSA");
		// Re-parsing the encoded bytes gives the JDK's X509Certificate rather than the generator's
		// own object.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(generator.generate(issuerKey).getEncoded()));
	}

	/**
	 * The CRL lists no revoked certificates. Negative day counts put thisUpdate or nextUpdate in
	 * the past.
	 */
	public static X509CRL crl(String issuer, PrivateKey issuerKey, int thisDays, int nextDays)
			throws Exception {
		X509V2CRLGenerator generator = new X509V2CRLGenerator();
		generator.setIssuerDN(new X500Principal(issuer));
		generator.setThisUpdate(daysFromNow(thisDays));
		generator.setNextUpdate(daysFromNow(nextDays));
		generator.setSignatureAlgorithm("SHA256withRSA");
		return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(
				new ByteArrayInputStream(generator.generate(issuerKey).getEncoded()));
	}

	public static ArrayList list(Object... items) {
		// Copies into a growable ArrayList, because Arrays.asList alone returns a fixed-size view.
		return new ArrayList(Arrays.asList(items));
	}

	private static Date daysFromNow(int days) {
		// The int days is widened to long by DAY, so daysFromNow(-1) is exactly 86,400,000 ms
		// before now, with no int overflow.
		return new Date(System.currentTimeMillis() + days * DAY);
	}
}
