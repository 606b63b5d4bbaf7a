/*
 * Multiplies a point by k using the signed digits given by comparing the bits of 3k and k: after
 * each doubling it adds P or -P where they differ. For k = 5, 3k = 1111: start P, double to 2P
 * (bits equal), double to 4P and add P, giving 5P.
 */
package unnamed;

import java.math.BigInteger;

class NafPointMultiplier implements PointMultiplier{
    @Override
    public EcPointBase multiply(EcPointBase p, BigInteger k, MultiplierInfo info) {
        BigInteger times3 = k.multiply(BigInteger.valueOf(3));
        EcPointBase negatedPoint = p.negate();
        EcPointBase result = p;
        for (int i = times3.bitLength() - 2; i > 0; i--) {
            result = result.twice();
            boolean flag = times3.testBit(i);
            // Bit 0 is never examined; 3k and k always share it, so it never calls for an add.
            if (flag != k.testBit(i))
                result = result.add(flag ? p
                        : negatedPoint);
        }
        return result;
    }
}
