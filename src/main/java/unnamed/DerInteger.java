/*
 * Holds an ASN.1 INTEGER as two's-complement bytes, converts other ASN.1 objects into it, writes
 * it with tag 2, and compares instances by byte content.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 <code>INTEGER</code> type implementation.
 */
public class DerInteger
    extends Asn1Object
{
  /**
   * Big-endian two's-complement bytes, as BigInteger.toByteArray produces them; the byte[]
   * constructor stores the given array without copying it.
   */
  byte[] value;

  /**
   * Null and DerInteger are returned unchanged, octet holders are wrapped around their octets, and
   * tagged objects are unwrapped recursively; any other type throws.
   */
  public static DerInteger getInstance(
                                        Object obj)
  {
    if (obj == null || obj instanceof DerInteger)
    {
      return (DerInteger)obj;
    }

    if (obj instanceof Asn1OctetHolder)
    {
      return new DerInteger(((Asn1OctetHolder)obj).getOctets());
    }

    if (obj instanceof TaggedObject)
    {
      return getInstance(((TaggedObject)obj).getObject());
    }

    throw new IllegalArgumentException(
                                       "illegal object in getInstance: " + obj.getClass().getName());
  }

  public static DerInteger getInstance(
                                        TaggedObject obj,
                                        boolean explicit)
  {
    // The explicit flag is ignored, so the inner object is converted the same way either way.
    return getInstance(obj.getObject());
  }

  public DerInteger(
                     int value)
  {
    this.value = BigInteger.valueOf(value).toByteArray();
  }

  public DerInteger(
                     BigInteger value)
  {
    this.value = value.toByteArray();
  }

  public DerInteger(
                     byte[] bytes)
  {
    this.value = bytes;
  }

  public BigInteger getValue()
  {
    return new BigInteger(value);
  }

  public BigInteger getPositiveValue()
  {
    // Reads the bytes as unsigned, so {0xFF} gives 255 where getValue gives -1.
    return new BigInteger(1, value);
  }

  @Override
  void encode(
              DerOutputStream out)
    throws IOException
  {
    out.writeEncoded(2, value);
  }

  public int hashCode()
  {
    int value = 0;

    for (int i = 0; i != this.value.length; i++)
    {
      // Each byte is shifted by only 0 to 3 bits before the XOR; for example, bytes {0x01, 0x02}
      // give 1 ^ (2 << 1) = 5.
      value ^= (this.value[i] & 0xff) << (i % 4);
    }

    return value;
  }

  @Override
  boolean asn1Equals(
                     Asn1Value o)
  {
    if (!(o instanceof DerInteger))
    {
      return false;
    }

    DerInteger other = (DerInteger)o;

    return ArrayUtils.areEqual(value, other.value);
  }

  public String toString()
  {
    return getValue().toString();
  }
}
