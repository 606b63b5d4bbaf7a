/*
 * Installs a provider named LunaProvider when none is present and logs slot 1's user in through
 * LunaSessionManager. It checks that a DES key generator from that provider yields a DES key, and
 * that TbsCertificate reads back an EC public key from its own encoding when the signature
 * algorithm is RSA.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.util.Date;

import javax.crypto.KeyGenerator;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rallelin.luna.LunaSessionManager;

/**
 * The HSM provider's classes, on the stand-in token.
 */
public class LunaProviderTest
{
	/**
	 * The provider is configured as on a host with the HSM client, and the token's user logs in.
	 */
	@BeforeClass
	public static void logIn()
	{
		// The provider is added only when none of that name is installed. The anonymous Provider
		// registers no services of its own.
		if (Security.getProvider("LunaProvider") == null)
			Security.addProvider(new Provider("LunaProvider", 1.0, "HSM provider") {});
		LunaSessionManager.getInstance().loginSlotAsUser(1, "1234");
	}

	@Test
	public void desKeyGeneratorMakesDesKeyOnToken() throws Exception
	{
		assertEquals("DES", KeyGenerator.getInstance("DES", "LunaProvider").generateKey().getAlgorithm());
	}

	@Test
	public void decodedTbsCertificateReadsEcKeySignedWithRsa() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		PublicKey ecKey = generator.generateKeyPair().getPublic();
		Date now = new Date();
		// Pairs an EC key with SHA256withRSA and NULL parameters, so decoding has to take the key
		// type from the key info rather than from the signature algorithm. The certificate is
		// valid for one day (86,400,000 ms) and has serial 10.
		TbsCertificate built = new TbsCertificate(ecKey, SignatureAlgorithmId.create("SHA256withRSA", new AsnNull()),
				"CN=Subject", "CN=Issuer", BigInteger.TEN, now, new Date(now.getTime() + 86400000L));

		TbsCertificate decoded = new TbsCertificate(built.encode());

		// The decoded key must equal the JDK-generated EC key.
		assertEquals(ecKey, decoded.getSubjectPublicKey());
	}
}
