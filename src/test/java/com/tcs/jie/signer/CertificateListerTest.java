/*
 * Checks that CertificateLister lists the WINDOWS-MY store for two vendor and version pairs, set
 * by overwriting the java.vendor and java.version system properties, and expects a non-null empty
 * map each time from a JKS store holding one trusted root.
 */
package com.tcs.jie.signer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyStore;
import java.util.HashMap;

import org.junit.Test;

import com.tcs.jie.utils.ErrorCatalog;
import com.tcs.jie.utils.TestCerts;

public class CertificateListerTest {

	@Test
	public void listsWindowsStoreOnModernRuntimesOfAnyVendor() throws Exception {
		KeyPair keys = TestCerts.keyPair();
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		store.setCertificateEntry("root", TestCerts.cert("CN=Root", keys.getPublic(), "CN=Root", keys.getPrivate(), -1, 1));
		String vendor = System.getProperty("java.vendor");
		String version = System.getProperty("java.version");
		String[][] runtimes = { { "Oracle Corporation", "17" }, { "Eclipse Adoptium", "17.0.2" } };
		try {
			for (String[] runtime : runtimes) {
				// These properties are JVM-wide, so each pair is faked in place and the real
				// values are put back in the finally block.
				System.setProperty("java.vendor", runtime[0]);
				System.setProperty("java.version", runtime[1]);
				ErrorCatalog errors = new ErrorCatalog();
				HashMap certificates = CertificateLister.listCertificates("WINDOWS-MY", store, null, "Signing", errors, false);
				assertNotNull(runtime[0] + " " + runtime[1], certificates);
				assertTrue(certificates.isEmpty());
			}
		} finally {
			System.setProperty("java.vendor", vendor);
			System.setProperty("java.version", version);
		}
	}
}
