/*
 * Static helpers read an ASN.1 header from a stream. readTagNumber extends a low tag of 31 with
 * base-128 bytes, and readLength gives -1 for the indefinite form or a length of at most four
 * bytes within the limit. createPrimitiveObject turns a tag and its contents into a value object.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * Stands in for the bundled ASN.1 library's stream helpers: identifier and length octets, and the
 * primitive values it has types for (others are kept raw; BouncyCastle decodes the OIDs).
 */
final class Asn1Util
{
    private Asn1Util()
    {
    }

    static int readTagNumber(InputStream in, int tag)
        throws IOException
    {
        int tagNo = tag & 0x1f;
        if (tagNo == 0x1f)
        {
            // high tag number form: base 128, bit 8 set on all but the last byte
            tagNo = 0;
            int b;
            do
            {
                b = readByte(in);
                tagNo = (tagNo << 7) | (b & 0x7f);
            }
            while ((b & 0x80) != 0);
        }
        return tagNo;
    }

    /**
     * @return the length, or -1 for the indefinite form
     */
    static int readLength(InputStream in, int limit)
        throws IOException
    {
        int length = readByte(in);
        if (length == 0x80)
        {
            return -1;
        }
        if (length > 0x80)
        {
            int size = length & 0x7f;
            if (size > 4)
            {
                throw new IOException("DER length of " + size + " bytes");
            }
            length = 0;
            for (int i = 0; i != size; i++)
            {
                length = (length << 8) | readByte(in);
            }
        }
        if (length < 0 || length > limit)
        {
            throw new IOException("DER length " + length + " out of bounds");
        }
        return length;
    }

    static Asn1Value createPrimitiveObject(int tagNo, byte[] bytes)
        throws IOException
    {
        switch (tagNo)
        {
            case 2:
                return new DerInteger(bytes);
            case 6:
                byte[] encoded = new UnknownTaggedObject(false, 6, bytes).getEncoded();
                return new AttributeName(DERObjectIdentifier.getInstance(ASN1Object.fromByteArray(encoded)).getId());
            case 10:
                return new AsnOctetNumber(bytes);
            case 20:
                return new DerT61String(bytes);
            case 23:
                return new DerUtcTime(new String(bytes, "US-ASCII"));
            case 24:
                return new GeneralizedTime(new String(bytes, "US-ASCII"));
            default:
                return new UnknownTaggedObject(false, tagNo, bytes);
        }
    }

    private static int readByte(InputStream in)
        throws IOException
    {
        int b = in.read();
        if (b < 0)
        {
            throw new EOFException("ASN.1 header cut short");
        }
        return b;
    }
}
