/*
 * Passes the name "AES", the size 16 and a fixed numeric code to CipherSpec.
 */
package unnamed;

public class AesCipherSpec extends CipherSpec
{
    public AesCipherSpec()
    {
        super(4225L, "AES", 16);
    }
}
