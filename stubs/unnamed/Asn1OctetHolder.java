package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's OCTET STRING (also named DerOctets, AsnSequenceOld
 * with getContents, and IntegerObject with getValue).
 */
public class Asn1OctetHolder
    extends Asn1Object
{
    byte[] octets;

    public Asn1OctetHolder(byte[] octets)
    {
        this.octets = octets;
    }

    public byte[] getOctets()
    {
        return octets;
    }

    void encode(DerOutputStream out)
        throws IOException
    {
        out.writeEncoded(4, octets);
    }
}
