package unnamed;

import org.bouncycastle.math.ec.ECConstants;
import org.bouncycastle.math.ec.ECFieldElement;

/**
 * Elliptic curve point in affine coordinates, using the characteristic-2 group law.
 */
public class EcPoint
        extends EcPointBase {

    /**
     * Create a point which encodes without point compression.
     *
     * @param curve curve to use over
     * @param x     x point
     * @param y     y point
     */
    public EcPoint(ECCurveBase curve, ECFieldElement x, ECFieldElement y) {
        this(curve, x, y, false);
    }

    /**
     * Create a point that encodes with or without point compression.
     *
     * @param curve           curve to use over
     * @param x               x point
     * @param y               y point
     * @param withCompression whether the encoding is compressed
     */
    public EcPoint(ECCurveBase curve, ECFieldElement x, ECFieldElement y, boolean withCompression) {
        super(curve, x, y);

        // A point is either infinity (both coordinates null) or fully specified; a half-null point
        // is rejected.
        if (x != null && y == null || x == null && y != null) {
            throw new IllegalArgumentException("Exactly one of the field elements is null");
        }

        if (x != null) {
            // x and y, and x and the curve coefficient a, must belong to the same field
            ECFieldElement.F2m.checkFieldElements(this.x, this.y);

            if (curve != null) {
                ECFieldElement.F2m.checkFieldElements(this.x, this.curve.getA());
            }
        }
        this.withCompression = withCompression;
    }

    public EcPoint(ECCurveBase curve) {
        super(curve, null, null);
    }

    @Override
    public byte[] getEncoded() {
        if (isInfinity()) {
            // Infinity encodes as the single byte 0x00.
            return new byte[1];
        }

        // Both coordinates are padded to the field byte length; an uncompressed point takes 1 + 2
        // * qLength bytes.
        int qLength = converter.getByteLength(x);

        byte[] xBytes = converter.integerToBytes(this.getX().toBigInteger(), qLength);

        byte[] encoded;

        if (withCompression) {
            encoded = new byte[qLength + 1];

            // Compressed form
            encoded[0] = 0x02;

            // For x = 0 the prefix stays 0x02. Otherwise the low bit of y/x chooses 0x03, per the
            // binary-curve compression rule.
            if (!this.getX().toBigInteger().equals(ECConstants.ZERO)) {
                if (this.getY().multiply(this.getX().invert()).toBigInteger().testBit(0)) {
                    encoded[0] = 0x03;
                }
            }

            System.arraycopy(xBytes, 0, encoded, 1, qLength);
        } else {
            byte[] yBytes = converter.integerToBytes(this.getY().toBigInteger(), qLength);

            encoded = new byte[qLength + qLength + 1];

            // Uncompressed form
            encoded[0] = 0x04;

            System.arraycopy(xBytes, 0, encoded, 1, qLength);
            System.arraycopy(yBytes, 0, encoded, qLength + 1, qLength);
        }

        return encoded;
    }

    private static void checkSameCurve(final EcPointBase p, final EcPointBase q) {
        if (!p.curve.equals(q.curve)) {
            throw new IllegalArgumentException("Only points on the same curve can be added or subtracted");
        }
    }

    @Override
    public EcPointBase add(EcPointBase q) {
        checkSameCurve(this, q);

        return addPoint((EcPoint) q);
    }

    /**
     * Binary-curve addition: lambda = (y1+y2)/(x1+x2), x3 = lambda^2+lambda+x1+x2+a, y3 =
     * lambda(x1+x3)+x3+y1.
     */
    public EcPoint addPoint(EcPoint q) {
        if (this.isInfinity()) {
            return q;
        }

        if (q.isInfinity()) {
            return this;
        }

        ECFieldElement.F2m x2 = (ECFieldElement.F2m) q.getX();
        ECFieldElement.F2m y2 = (ECFieldElement.F2m) q.getY();

        // Equal x means either the same point, which is doubled, or its negation (y2 = x+y), which
        // sums to infinity. Either way this avoids division by x1+x2 = 0.
        if (x.equals(x2)) {
            if (y.equals(y2)) {
                return (EcPoint) twice();
            }

            return (EcPoint) curve.getInfinity();
        }

        ECFieldElement.F2m gamma = (ECFieldElement.F2m) y.add(y2).divide(x.add(x2));
        ECFieldElement.F2m x3 = (ECFieldElement.F2m) gamma.square().add(gamma).add(x).add(x2).add(curve.getA());
        ECFieldElement.F2m y3 = (ECFieldElement.F2m) gamma.multiply(x.add(x3)).add(x3).add(y);

        return new EcPoint(curve, x3, y3, withCompression);
    }

    @Override
    public EcPointBase subtract(EcPointBase q) {
        checkSameCurve(this, q);

        return subtractPoint((EcPoint) q);
    }

    public EcPoint subtractPoint(EcPoint q) {
        if (q.isInfinity()) {
            return this;
        }

        return this.addPoint((EcPoint) q.negate());
    }

    @Override
    public EcPointBase twice() {
        if (this.isInfinity()) {
            return this;
        }

        // Doubling divides by x, so x = 0 must be handled before the gamma formula.
        if (x.toBigInteger().signum() == 0) {
            // A point with X == 0 is its own additive inverse
            return curve.getInfinity();
        }

        // Uses lambda = x + y/x, then x3 = lambda^2+lambda+a and y3 = x^2 + (lambda+1)x3.
        ECFieldElement.F2m gamma = (ECFieldElement.F2m) x.add(y.divide(x));
        ECFieldElement.F2m x3 = (ECFieldElement.F2m) gamma.square().add(gamma).add(curve.getA());
        ECFieldElement one = this.curve.fromBigInteger(ECConstants.ONE);
        ECFieldElement.F2m y3 = (ECFieldElement.F2m) x.square().add(x3.multiply(gamma.add(one)));

        return new EcPoint(this.curve, x3, y3, withCompression);
    }

    @Override
    public EcPointBase negate() {
        // On binary curves the negation of (x, y) is (x, x+y).
        return new EcPoint(this.curve, getX(), this.getY().add(getX()), withCompression);
    }
}
