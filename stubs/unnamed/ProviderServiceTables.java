package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the HSM provider's service tables: its services by JCA name, from the SPI classes
 * present. The stand-in device restricts nothing by policy, so the table used under the policy
 * holds the same services as the default one.
 */
public final class ProviderServiceTables
{
	private static final String[] SERVICES = {
		"MessageDigest.SHA-1", "Digest160Spi",
		"MessageDigest.SHA-512", "Sha512Digest",
		"Signature.NONEwithDSA", "LunaDSASignature",
		"Signature.SHA1withDSA", "StandardDsaSignatureSpi",
		"Signature.SHA256withDSA", "DefaultDsaSignatureSpi",
		"Signature.SHA512withRSAandMGF1", "Sha512RsaPssSignature",
		"Cipher.AES/ECB/NoPadding", "AesCipherSpec",
		"Cipher.DES/CBC/PKCS5Padding", "DesPkcs5Cipher",
		"Cipher.ARIA/CFB/NoPadding", "AriaCfbCipher",
		"Cipher.ARIA/CFB8/NoPadding", "AriaCfb8Cipher",
		"KeyGenerator.DES", "DesKeyGenerator",
		"SecretKeyFactory.DES", "DesKeyFactory",
		"KeyFactory.DSA", "DsaKeyFactory",
		"KeyFactory.EC", "LunaECKeyFactory",
		"KeyPairGenerator.RSA", "RsaKeyPairGenerator",
		"AlgorithmParameterGenerator.DSA", "LunaDsaParameterGenerator",
		"AlgorithmParameters.RC2", "Rc2AlgorithmParameters",
		"AlgorithmParameters.RC5", "Rc5AlgorithmParameters",
		"KeyStore.Luna", "LunaKeyStore" };

	public static final Map defaultServices = new HashMap();
	public static final Map policyServices = new HashMap();

	static
	{
		for (int i = 0; i < SERVICES.length; i += 2)
			defaultServices.put(SERVICES[i], "unnamed." + SERVICES[i + 1]);
		policyServices.putAll(defaultServices);
	}
}
