package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stands in for the HSM provider's SubjectPublicKeyInfo: a SEQUENCE of the key's
 * AlgorithmIdentifier and its BIT STRING. The JDK's key factories encode and decode the key.
 */
public class SubjectPublicKeyInfo extends AsnSequence
{
	private String keyAlgorithm;

	/**
	 * Encodes an RSA, DSA or EC key from its values, with the given algorithm parameters.
	 */
	public SubjectPublicKeyInfo(PublicKey key, AsnObject parameters)
	{
		KeySpec spec;
		if (key instanceof RSAPublicKey)
		{
			keyAlgorithm = "RSA";
			spec = new RSAPublicKeySpec(((RSAPublicKey) key).getModulus(), ((RSAPublicKey) key).getPublicExponent());
		}
		else if (key instanceof DSAPublicKey)
		{
			keyAlgorithm = "DSA";
			DSAParams params = ((DSAPublicKey) key).getParams();
			spec = new DSAPublicKeySpec(((DSAPublicKey) key).getY(), params.getP(), params.getQ(), params.getG());
		}
		else if (key instanceof ECPublicKey)
		{
			keyAlgorithm = "EC";
			spec = new ECPublicKeySpec(((ECPublicKey) key).getW(), ((ECPublicKey) key).getParams());
		}
		else
		{
			throw new KeyTypeException("Can't handle keys of type :" + key.getClass().getName());
		}
		AsnSequence encoded;
		try
		{
			encoded = new AsnSequence(KeyFactory.getInstance(keyAlgorithm).generatePublic(spec).getEncoded());
		}
		catch (GeneralSecurityException e)
		{
			throw new KeyTypeException("Can't encode " + keyAlgorithm + " key: " + e);
		}
		AsnObject algorithm = ((AsnSequence) encoded.getElement(0)).getElement(0);
		elements = new AsnObject[] {new AsnSequence(new AsnObject[] {algorithm, parameters}), encoded.getElement(1)};
		validate();
	}

	/**
	 * Decodes; keyAlgorithm is the JDK key algorithm the key is read with.
	 */
	public SubjectPublicKeyInfo(byte[] data, int offset, int length, String keyAlgorithm)
	{
		super(data, offset, length);
		this.keyAlgorithm = keyAlgorithm;
	}

	public PublicKey getPublicKey()
	{
		try
		{
			return KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(getEncoded()));
		}
		catch (GeneralSecurityException e)
		{
			throw new KeyTypeException("Can't decode " + keyAlgorithm + " key: " + e);
		}
	}

	@Override
	public String toString()
	{
		return "AsnSubjectPublicKeyInfo(" + keyAlgorithm + ")";
	}
}
