package unnamed;

/**
 * Context-specific, constructed tag [2] (0xa2) wrapping one ASN.1 object. Here it holds the PSS
 * salt length integer.
 */
public class AsnContextSpecific2 extends AsnTaggedObject {

    private static final byte[] TAG = new byte[]{(byte) 0xa2};

    public AsnContextSpecific2() {
        // Leaves the content unset and unencoded; callers must assign content before encoding.
        content = null;
    }

    public AsnContextSpecific2(final AsnObject o) {
        content = o;

        // Encodes immediately so the object's bytes match the wrapped content.
        encode();
    }

    /**
     * Create through raw data. Convenience call to the base class's corresponding constructor.
     */
    public AsnContextSpecific2(final byte[] data, final int offset, final int len) {
        super(data, offset, len);
    }

    /**
     * Create through raw byte data. Convenience call to the base class' corresponding constructor.
     */
    public AsnContextSpecific2(final byte[] data) {
        super(data, 0, data.length);
    }

    @Override
    public String toString() {
        return "AsnConstructedContextSpecific2";
    }

    @Override
    public byte[] getTag() {
        return TAG;
    }
}
