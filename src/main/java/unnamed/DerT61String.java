package unnamed;

import java.io.IOException;

/**
 * ASN.1 T61String held as a Java string, one char per byte.
 */
public class DerT61String
        extends Asn1Object
        implements Asn1String {

    /**
     * return a T61 string from the passed in object
     *
     * @exception IllegalArgumentException if the object cannot be converted.
     */
    public static DerT61String getInstance(
            Object obj) {
        // Null passes through as null. Tagged objects are unwrapped recursively until a string or
        // octet holder is found.
        if (obj == null || obj instanceof DerT61String) {
            return (DerT61String) obj;
        }

        if (obj instanceof Asn1OctetHolder) {
            return new DerT61String(((Asn1OctetHolder) obj).getOctets());
        }

        if (obj instanceof TaggedObject) {
            return getInstance(((TaggedObject) obj).getObject());
        }

        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * return a T61 String from a tagged object.
     *
     * @param obj the tagged object holding the object we want
     * @param explicit true if the object is meant to be explicitly tagged false otherwise.
     * @exception IllegalArgumentException if the tagged object cannot be converted.
     */
    public static DerT61String getInstance(
            TaggedObject obj,
            boolean explicit) {
        // The explicit flag is ignored; the inner object is always used.
        return getInstance(obj.getObject());
    }
    String value;

    /**
     * basic constructor - with bytes.
     */
    public DerT61String(
            byte[] string) {
        char[] cs = new char[string.length];

        for (int i = 0; i != cs.length; i++) {
            // Masking keeps bytes 0x80 to 0xFF as chars 128 to 255 instead of negative values. For
            // example, 0xE9 becomes char 233.
            cs[i] = (char) (string[i] & 0xff);
        }


        this.value = new String(cs);
    }

    /**
     * basic constructor - with string.
     */
    public DerT61String(String string) {
        this.value = string;
    }

    public String getString() {
        return value;
    }

    public String toString() {
        return value;
    }

    @Override
    void encode(DerOutputStream out) throws IOException
    {
        // Universal tag 20 is the T61String tag.
        out.writeEncoded(20, getBytes());
    }

    public byte[] getBytes() {
        char[] c = value.toCharArray();
        byte[] b = new byte[c.length];

        for (int i = 0; i != b.length; i++) {
            // Keeps only the low 8 bits of each char, so chars 0 to 255 round-trip and higher
            // chars lose data.
            b[i] = (byte) c[i];
        }

        return b;
    }

    @Override
    boolean asn1Equals(
            Asn1Value obj) {
        if (!(obj instanceof DerT61String)) {
            return false;
        }

        return this.getString().equals(((DerT61String) obj).getString());
    }

    /**
     * Hashes the same string that asn1Equals compares, keeping the two consistent.
     */
    public int hashCode() {
        return this.getString().hashCode();
    }
}
