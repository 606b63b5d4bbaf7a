package unnamed;

/**
 * Stands in for the HSM provider's base of ciphers without padding: a BlockCipherBase with
 * "NoPadding".
 */
public class CipherSpec extends BlockCipherBase
{
	public CipherSpec(long mechanism, String algorithm, int blockSize)
	{
		super(mechanism, algorithm, "NoPadding", blockSize);
	}
}
