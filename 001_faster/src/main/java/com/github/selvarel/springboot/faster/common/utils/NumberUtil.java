package com.github.selvarel.springboot.faster.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /**
     * Rounds half up to the given number of decimals; NaN and infinities come back unchanged.
     */
    public static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // valueOf goes through the double's shortest decimal text, so 2.675 at scale 2 gives 2.68.
        // A negative scale rounds to tens, hundreds and so on.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
