/*
 * Checks that loading SignatureVerifier without a licence fails in its static initializer, with a
 * RuntimeException carrying the licence-failure message.
 */
package com.tcs.jie.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SignatureVerifierTest {

	@Test
	public void refusesToLoadWithoutLicence() throws Exception {
		try {
			Class.forName("com.tcs.jie.verifier.SignatureVerifier");
			fail("loaded without a licence");
		} catch (ExceptionInInitializerError e) {
			assertEquals(RuntimeException.class, e.getCause().getClass());
			assertEquals("License Validation failed.", e.getCause().getMessage());
		}
	}
}
