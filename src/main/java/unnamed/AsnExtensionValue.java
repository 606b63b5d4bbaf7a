package unnamed;

/**
 * Base class for all extension keys and values.
 * All extension values are octet strings.
 * Must create subclasses for any specialized values.
 */
public class AsnExtensionValue extends AsnExtensionBase {

    /**
     * A single shared instance built from the no-argument identifier; getDefaultType always
     * returns it.
     */
    private static final AsnObjectIdentifier DEFAULT_TYPE = new AsnObjectIdentifier();

    public AsnExtensionValue() {
    }

    public AsnExtensionValue(byte[] encoding, int offset, int length) {
        super(encoding, offset, length);
    }

    public AsnExtensionValue(byte[] encoding) {
        super(encoding, 0, encoding.length);
    }

    public static AsnExtensionValue create(AsnObjectIdentifier type,
            byte[] encoding, int offset, int length) {
        // Types are checked in order and the first match wins. A null type throws
        // NullPointerException, and unmatched types fall back to a plain value.
        if (type.matches(KeyUsageBits.getDefaultType())) {
            return new KeyUsageBits(encoding, offset, length);
        } else if (type.matches(StringSequence.getDefaultType())) {
            return new StringSequence(encoding, offset, length);
        } else if (type.matches(BasicConstraintsValue.getDefaultType())) {
            return new BasicConstraintsValue(encoding, offset, length);
        } else {
            return new AsnExtensionValue(encoding, offset, length);
        }
    }

    /**
     * Returns the value field, as a byte array.
     *
     * @return the value
     */
    public byte[] getBytes() {
        // Returns whatever getValue returns, with no copy made here.
        return getValue();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("AsnExtensionValue({")
            .append(com.rallelin.luna.HexUtil.toHex(value, true))
            .append("})");
        return sb.toString();
    }

    /**
     * get default type for extension values
     */
    public static AsnObjectIdentifier getDefaultType() {
        return DEFAULT_TYPE;
    }
}
