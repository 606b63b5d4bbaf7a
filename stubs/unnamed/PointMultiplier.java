package unnamed;

import java.math.BigInteger;

/**
 * Stands in for the bundled EC library's interface of point multiplication algorithms.
 */
public interface PointMultiplier
{
    EcPointBase multiply(EcPointBase p, BigInteger k, MultiplierInfo info);
}
