/*
 * Configures the shared block-cipher base for DES with PKCS5 padding and an 8-byte block.
 */
package unnamed;

public class DesPkcs5Cipher extends BlockCipherBase
{
	public DesPkcs5Cipher()
	{
		super(293L, "DES", "PKCS5Padding", 8);
	}
}
