/*
 * Round-trips key store entries through engineStore and engineLoad. The cases are a secret key
 * without a chain, a private key with a self-signed chain, entries whose certificate or key object
 * is removed from the token between saving and reloading, and a key set over an existing
 * certificate entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rallelin.luna.LunaAPI;
import com.tcs.jie.utils.TestCerts;

/** Runs on the stand-in device, whose slot 1 the session manager takes as its default slot. */
public class LunaKeyStoreTest {

	@BeforeClass
	public static void logIn() {
		LunaAPI api = new LunaAPI();
		// LunaAPI keeps its sessions and login states in static fields, so this single user login
		// (user type 1, PIN "1234") holds for every session the tests open afterwards.
		api.Login(api.OpenSession(1), 1L, "1234");
	}

	private static LunaKeyStore load(byte[] data) throws Exception {
		LunaKeyStore store = new LunaKeyStore();
		// A null input stream loads an empty store. No password is used.
		store.engineLoad(data == null ? null : new ByteArrayInputStream(data), null);
		return store;
	}

	private static byte[] store(LunaKeyStore store) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.engineStore(out, null);
		return out.toByteArray();
	}

	private static X509Certificate cert(KeyPair kp) throws Exception {
		// Self-signed, valid from now until one day ahead.
		return TestCerts.cert("CN=Signer", kp.getPublic(), "CN=Signer", kp.getPrivate(), 0, 1);
	}

	@Test
	public void storesKeyEntrySetWithoutChain() throws Exception {
		LunaKeyStore store = load(null);
		// 24 zero bytes make a DESede key. A secret key has no certificate chain.
		store.engineSetKeyEntry("secret", new SecretKeySpec(new byte[24], "DESede"), null, null);
		// Compares the key from the original store with the key after a store-then-load round
		// trip.
		assertEquals(store.engineGetKey("secret", null), load(store(store)).engineGetKey("secret", null));
	}

	@Test
	public void storesKeyEntryWithChain() throws Exception {
		KeyPair kp = TestCerts.keyPair();
		LunaKeyStore store = load(null);
		store.engineSetKeyEntry("signer", kp.getPrivate(), null, new Certificate[] { cert(kp) });
		LunaKeyStore loaded = load(store(store));
		assertEquals(store.engineGetKey("signer", null), loaded.engineGetKey("signer", null));
		assertEquals(store.engineGetCertificate("signer"), loaded.engineGetCertificate("signer"));
	}

	@Test
	public void storesKeyEntryWhoseCertificateIsGone() throws Exception {
		KeyPair kp = TestCerts.keyPair();
		LunaKeyStore store = load(null);
		store.engineSetKeyEntry("signer", kp.getPrivate(), null, new Certificate[] { cert(kp) });
		// The saved bytes are taken before the certificate object is destroyed, so the reload has
		// to cope with a certificate that is no longer there.
		byte[] data = store(store);
		((LunaX509Certificate) store.engineGetCertificate("signer")).destroy();
		// Loading, storing again and reloading must give an empty chain rather than an exception.
		assertEquals(0, load(store(load(data))).engineGetCertificateChain("signer").length);
	}

	@Test
	public void storesKeyEntryWhoseKeyIsGone() throws Exception {
		LunaKeyStore store = load(null);
		store.engineSetKeyEntry("secret", new SecretKeySpec(new byte[24], "DESede"), null, null);
		byte[] data = store(store);
		((LunaKey) store.engineGetKey("secret", null)).deleteFromToken();
		assertTrue(load(store(load(data))).engineIsKeyEntry("secret"));
	}

	@Test
	public void setsNativeKeyOverCertificateEntry() throws Exception {
		LunaKeyStore store = load(null);
		store.engineSetCertificateEntry("entry", cert(TestCerts.keyPair()));
		// The key made by DesSecretKey.create replaces the certificate entry under the same alias.
		store.engineSetKeyEntry("entry", DesSecretKey.create(new byte[24], "DESede"), null, null);
		assertTrue(store.engineIsKeyEntry("entry"));
	}
}
