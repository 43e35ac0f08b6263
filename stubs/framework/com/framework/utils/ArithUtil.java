// Stand-in for the com.framework utility library (not available): exact decimal arithmetic.
package com.framework.utils;

import java.math.BigDecimal;

public class ArithUtil {

    /** Adds in decimal, so 0.1 + 0.2 gives 0.3. */
    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }
}
