/*
 * Abstract elliptic curve whose subclasses supply the field size, element conversion, and point
 * creation, decoding and infinity. The coefficients a and b live here and are read through the two
 * getters.
 */
package unnamed;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECFieldElement;

/**
 * base class for an elliptic curve
 */
public abstract class ECCurveBase
{
    /**
     * Package-private so that same-package subclasses can set them; the getters return null until
     * then.
     */
    ECFieldElement    fieldA, fieldB;

    public abstract int getFieldSize();

    public abstract ECFieldElement fromBigInteger(BigInteger x);

    public abstract EcPointBase createPoint(BigInteger x, BigInteger y, boolean withCompression);

    public abstract EcPointBase decodePoint(byte[] encoded);
    public abstract EcPointBase getInfinity();

    public ECFieldElement getA()
    {
        return fieldA;
    }

    public ECFieldElement getB()
    {
        return fieldB;
    }
}
