package unnamed;

import org.bouncycastle.asn1.x9.X9IntegerConverter;
import org.bouncycastle.math.ec.ECFieldElement;

/**
 * Stands in for the bundled EC library's point base (also named ECPointBase): the curve and the
 * affine coordinates as BouncyCastle field elements (both null at infinity); a point type supplies
 * the group law and the encoding.
 */
public abstract class EcPointBase
{
    static final X9IntegerConverter converter = new X9IntegerConverter();

    ECCurveBase curve;
    ECFieldElement x;
    ECFieldElement y;
    boolean withCompression;

    protected EcPointBase(ECCurveBase curve, ECFieldElement x, ECFieldElement y)
    {
        this.curve = curve;
        this.x = x;
        this.y = y;
    }

    public ECFieldElement getX()
    {
        return x;
    }

    public ECFieldElement getY()
    {
        return y;
    }

    public boolean isInfinity()
    {
        return x == null && y == null;
    }

    public abstract byte[] getEncoded();

    public abstract EcPointBase add(EcPointBase q);

    public abstract EcPointBase subtract(EcPointBase q);

    public abstract EcPointBase twice();

    public abstract EcPointBase negate();
}
