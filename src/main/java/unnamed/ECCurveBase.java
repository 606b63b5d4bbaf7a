package unnamed;

import java.math.BigInteger;

/**
 * base class for an elliptic curve
 */
public abstract class ECCurveBase
{
    /**
     * Curve coefficients a and b. The getters return them as stored, which is null until set.
     */
    FieldElement    fieldA, fieldB;

    public abstract int getFieldSize();

    public abstract FieldElement fromBigInteger(BigInteger x);

    /**
     * Creates a point on this curve from affine coordinates.
     */
    public abstract ECPointBase createPoint(BigInteger x, BigInteger y, boolean withCompression);

    public abstract ECPointBase decodePoint(byte[] encoded);
    public abstract ECPointBase getInfinity();

    public FieldElement getA()
    {
        return fieldA;
    }

    public FieldElement getB()
    {
        return fieldB;
    }
}
