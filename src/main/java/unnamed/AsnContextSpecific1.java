package unnamed;

/**
 * Context-specific, constructed tag [1] (0xa1) wrapping one ASN.1 object. Here it holds the MGF
 * algorithm identifier.
 */
public class AsnContextSpecific1 extends AsnTaggedObject {

    private static final byte[] TAG = new byte[]{(byte) 0xa1};

    public AsnContextSpecific1() {
        // Leaves the content unset and unencoded; callers must assign content before encoding.
        content = null;
    }

    public AsnContextSpecific1(final AsnObject o) {
        content = o;

        // Encodes immediately so the object's bytes match the wrapped content.
        encode();
    }

    /**
     * Create through raw data. Convenience call to the base class's corresponding constructor.
     */
    public AsnContextSpecific1(final byte[] data, final int offset, final int len) {
        super(data, offset, len);
    }

    /**
     * Create through raw byte data. Convenience call to the base class' corresponding constructor.
     */
    public AsnContextSpecific1(final byte[] data) {
        super(data, 0, data.length);
    }

    @Override
    public String toString() {
        return "AsnConstructedContextSpecific1";
    }

    @Override
    public byte[] getTag() {
        return TAG;
    }
}
