package unnamed;

import java.math.BigInteger;

/**
 * Multiplies using the bits of 3k against k.
 */
class PointMultiplier2 implements PointMultiplier{
    @Override
    public EcPointBase multiply(EcPointBase ecPointBase, BigInteger bigInteger, MultiplierInfo ecMultiplier) {
        BigInteger bigInteger2 = bigInteger;
        BigInteger times3 = bigInteger.multiply(BigInteger.valueOf(3));
        EcPointBase negatedPoint = ecPointBase.negate();
        EcPointBase result = ecPointBase;
        // Where the bits differ, a signed digit is added: +P when 3k's bit is set, -P otherwise.
        for (int i = times3.bitLength() - 2; i > 0; i--) {
            result = result.twice();
            boolean flag = times3.testBit(i);
            if (flag != bigInteger2.testBit(i))
                result = result.add(flag ? ecPointBase
                        : negatedPoint);
        }
        return result;
    }
}
