/*
 * Tests JCESign's in-memory signing: a request with the test key, certificate and data is signed
 * with Base64 and with binary output, and each result is checked by a plain SHA256withRSA
 * Signature against the certificate's public key.
 */
package com.tcs.jie.signer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.junit.Before;
import org.junit.Test;

import com.tcs.jie.utils.TestCerts;

import unnamed.Base64Encoder;
import unnamed.LicenseValidator;
import unnamed.SignRequest;
import unnamed.SignResponse;

public class JCESignTest {

	private static final byte[] DATA = "data to sign".getBytes();

	private KeyPair keys;
	private X509Certificate cert;

	@Before
	public void setUp() throws Exception {
		LicenseValidator.resetState();
		keys = TestCerts.keyPair();
		cert = TestCerts.cert("CN=Signer", keys.getPublic(), "CN=Signer", keys.getPrivate(), -1, 1);
	}

	@Test
	public void signsInMemoryInBase64AndBinary() throws Exception {
		SignResponse base64 = new SignResponse(null);
		// Output mode 0 puts Base64 text in the response, so its bytes are turned into a string
		// and decoded before verifying; mode 1 gives the raw signature.
		assertEquals(0, new JCESign().sign(request(keys.getPrivate(), 0), base64));
		assertTrue(verifies(Base64Encoder.decode(new String(base64.getData()))));

		SignResponse binary = new SignResponse(null);
		assertEquals(0, new JCESign().sign(request(keys.getPrivate(), 1), binary));
		assertTrue(verifies(binary.getData()));
	}

	@Test
	public void requestWithoutKeyAnswersItsCode() {
		// A request without a private key answers 527, the same code BCSign gives for an empty
		// request.
		assertEquals(527, new JCESign().sign(request(null, 0), new SignResponse(null)));
	}

	private SignRequest request(PrivateKey key, int outputMode) {
		SignRequest request = new SignRequest();
		request.setPrivateKey(key);
		request.setCertificate(cert);
		request.setInputData(new SignResponse(DATA));
		request.setBase64Output(outputMode);
		request.setCommonName("SHA-256");
		request.setIssuerName("SHA256withRSA");
		return request;
	}

	/**
	 * Verifies over the same DATA bytes, so a signature made over any other content fails.
	 */
	private boolean verifies(byte[] signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert.getPublicKey());
		verifier.update(DATA);
		return verifier.verify(signature);
	}
}
