package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one ASN.1 object at a time. Definite-length contents are bounded by the declared length
 * and by limit.
 */
public class Asn1InputStream
{
    private final int       limit;
    private final InputStream stream;

    /**
     * A nested stream inherits its enclosing limit, so inner objects cannot claim more than the
     * outer one.
     */
    private static int limitOf(InputStream in)
    {
        if (in instanceof LimitedInputStream)
        {
            return ((LimitedInputStream)in).getLimit();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Create an ASN1InputStream based on the input byte array. The length of DER objects in
     * the stream is automatically limited to the length of the input array.
     *
     * @param input array containing ASN.1 encoded data.
     */
    public Asn1InputStream(byte[] input)
    {
        // A byte array cannot hold an object longer than itself, so its length is the limit.
        this(new ByteArrayInputStream(input), input.length);
    }

    /**
     * Create an ASN1InputStream where no DER object will be longer than limit, and constructed
     * objects such as sequences will be parsed lazily.
     *
     * @param input stream containing ASN.1 encoded data.
     */
    public Asn1InputStream(InputStream input)
    {
        this(input, limitOf(input));
    }

    /**
     * Create an ASN1InputStream where no DER object will be longer than limit, and constructed
     * objects such as sequences will be parsed lazily.
     *
     * @param input stream containing ASN.1 encoded data.
     * @param limit maximum size of a DER encoded object.
     */
    public Asn1InputStream(InputStream input, int limit)
    {
        this.stream = input;
        this.limit = limit;
    }


    public AttributeValue readObject() throws IOException
    {
        // Clean end of stream returns null, which is what ends readAll.
        int tag = stream.read();
        if (tag == -1)
        {
            return null;
        }

        setDefiniteLengthMode(false);

        int tagNo = Asn1Util.readTagNumber(stream, tag);

        // Bit 0x20 marks constructed, 0x40 application class and 0x80 context class. A tag with
        // both class bits set takes the 0x40 branch.
        boolean isConstructed = (tag & 0x20) != 0;

        int length = Asn1Util.readLength(stream, limit);
        // A negative length means indefinite length, which only constructed encodings may use.
        if (length < 0) // indefinite length method
        {
            if (!isConstructed)
            {
                throw new IOException("indefinite length primitive encoding encountered");
            }

            IndefiniteInputStream indIn = new IndefiniteInputStream(stream);
            if ((tag & 0x40) != 0)
            {
                return new ExplicitTagHolder(tagNo, new Asn1InputStream(indIn, limit));
            }
            if ((tag & 0x80) != 0)
            {
                return new TaggedObjectParser(tag, tagNo, indIn);
            }
            Asn1InputStream inner = new Asn1InputStream(indIn, limit);
            // Universal tags: 8 EXTERNAL, 4 OCTET STRING, 16 SEQUENCE, 17 SET. Any other
            // indefinite universal tag is rejected.
            switch (tagNo)
            {
                case 8:
                    return new BerExternal(inner);
                case 4:
                    return new BerOctetString(inner);
                case 16:
                    return new DerSequenceParser(inner);
                case 17:
                    return new DerSetParser(inner);
                default:
                    throw new IOException("unknown BER object encountered: 0x" + Integer.toHexString(tagNo));
            }
        }

        // Nested parsers read through this bounded stream, so they cannot run past the declared
        // length.
        LimitedInputStream limitStream = new LimitedInputStream(stream, length);
        if ((tag & 0x40) != 0)
        {
            // Application-class contents are read fully here rather than parsed lazily.
            return new ApplicationTaggedObject(isConstructed, tagNo, limitStream.toByteArray());
        }
        if ((tag & 0x80) != 0)
        {
            return new TaggedObjectParser(tag, tagNo, limitStream);
        }

        if (isConstructed)
        {
            switch (tagNo)
            {
                case 8:
                    return new BerExternal(new Asn1InputStream(limitStream));
                case 4:
                    return new BerOctetString(new Asn1InputStream(limitStream));
                case 16:
                    return new DerSequenceParser(new Asn1InputStream(limitStream));
                case 17:
                    return new DerSetParser(new Asn1InputStream(limitStream));
                default:
                    // Unrecognised constructed universal tags are kept as raw content bytes.
                    return new UnknownTaggedObject(true, tagNo, limitStream.toByteArray());
            }
        }
        else
        {
            // Some primitive encodings can be handled by parsers too...
            switch (tagNo)
            {
                case 4:
                    // Octet strings stay streamed; other primitives are read fully and built at
                    // once.
                    return new DerOctetString(limitStream);
                default:
                    return Asn1Util.createPrimitiveObject(tagNo, limitStream.toByteArray());
            }
        }
    }

    private void setDefiniteLengthMode(boolean isDefiniteLength)
    {
        if (stream instanceof IndefiniteInputStream)
        {
            ((IndefiniteInputStream)stream).setDefiniteLengthMode(isDefiniteLength);
        }
    }

    /**
     * Reads objects until end of stream.
     */
    EncodableVector readAll() throws IOException
    {
        EncodableVector v = new EncodableVector();
        AttributeValue o;
        while ((o = readObject()) != null)
        {
            v.add(o.toAsn1Object());
        }
        return v;
    }
}
