package unnamed;

/**
 * Context-specific, constructed tag [3] (0xa3) wrapping one ASN.1 object. Here it holds the PSS
 * trailer field.
 */
public class AsnContextSpecific3 extends AsnTaggedObject {

    private static final byte[] TAG = new byte[]{(byte) 0xa3};

    public AsnContextSpecific3() {
        // Leaves the content unset and unencoded; callers must assign content before encoding.
        content = null;
    }

    public AsnContextSpecific3(final AsnObject o) {
        content = o;

        // Encodes immediately so the object's bytes match the wrapped content.
        encode();
    }

    /**
     * Create through raw data. Convenience call to the base class's corresponding constructor.
     */
    public AsnContextSpecific3(final byte[] data, final int offset, final int len) {
        super(data, offset, len);
    }

    /**
     * Create through raw byte data. Convenience call to the base class' corresponding constructor.
     */
    public AsnContextSpecific3(final byte[] data) {
        super(data, 0, data.length);
    }

    @Override
    public String toString() {
        return "AsnConstructedContextSpecific3";
    }

    @Override
    public byte[] getTag() {
        return TAG;
    }
}
