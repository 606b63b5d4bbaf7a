/*
 * Reads the shipped provider configuration and checks the signer and verifier class names it gives
 * for BC and SUN, and that PKCS11 has no entry, so getProvider returns null.
 */
package com.tcs.jie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.ProviderInfo;

public class ConfigValidatorTest {

	@Test
	public void shippedConfigNamesTheSignerAndVerifierClasses() throws Exception {
		ConfigValidator registry = new ConfigValidator();

		assertEquals("com.tcs.jie.signer.BCSign", registry.getProvider("BC").getSignerClassName());
		ProviderInfo sun = registry.getProvider("SUN");
		assertEquals("com.tcs.jie.signer.JCESign", sun.getClassName());
		assertEquals("com.tcs.jie.verifier.JCEVerify", sun.getVerifyClassName());
		assertNull(registry.getProvider("PKCS11"));
	}
}
