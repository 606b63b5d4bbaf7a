/*
 * Holds an integer as raw two's-complement bytes built from an int or BigInteger, and encodes it
 * by passing tag 10 and those bytes to writeEncoded. getInstance accepts the same type, octet
 * holders and tagged objects, whose inner object it unwraps recursively.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;

public class AsnOctetNumber
    extends Asn1Object
{
    public static AsnOctetNumber getInstance(
        Object  obj)
    {
        // A null argument returns null instead of throwing.
        if (obj == null || obj instanceof AsnOctetNumber)
        {
            return (AsnOctetNumber)obj;
        }

        if (obj instanceof Asn1OctetHolder)
        {
            return new AsnOctetNumber(((Asn1OctetHolder)obj).getOctets());
        }

        if (obj instanceof TaggedObject)
        {
            return getInstance(((TaggedObject)obj).getObject());
        }

        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }
    
    public static AsnOctetNumber getInstance(
            TaggedObject         obj,
            boolean         explicit)
    {
            // The explicit flag is not consulted; the inner object goes through the same path as
            // in the one-argument form.
            return getInstance(obj.getObject());
    }


    byte[]  value;

    public AsnOctetNumber(
            int value)
    {
        // toByteArray gives the shortest signed form, so 255 becomes {0x00, 0xFF}.
        this.value = BigInteger.valueOf(value).toByteArray();
    }

    public AsnOctetNumber(
        BigInteger  value)
    {
        this.value = value.toByteArray();
    }
    
    public AsnOctetNumber(
        byte[]  value)
    {
        // Keeps the caller's array itself, so later changes to that array change this number.
        this.value = value;
    }

    public BigInteger toBigInteger()
    {
        // A zero-length value makes the BigInteger constructor throw NumberFormatException.
        return new BigInteger(value);
    }

    @Override
    void encode(DerOutputStream out)
        throws IOException
    {
        out.writeEncoded(10, value);
    }

    @Override
    boolean asn1Equals(Asn1Value derO)
    {
        if (!(derO instanceof AsnOctetNumber))
        {
            return false;
        }
        
        AsnOctetNumber  other = (AsnOctetNumber)derO;
        
        // Compares bytes, so {0x00, 0x01} and {0x01} are unequal even though both mean 1.
        return ArrayUtils.areEqual(value, other.value);
    }
    
    @Override
    public int hashCode()
    {
        // Hashes the same bytes that asn1Equals compares, so equal objects hash alike.
        return ArrayUtils.calculateHash(value);
    }
}
