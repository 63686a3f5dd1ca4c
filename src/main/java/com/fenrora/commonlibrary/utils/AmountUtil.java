/*
 * Formats an amount in fen as a yuan string with no trailing zeros.
 */
package com.fenrora.commonlibrary.utils;

import java.math.BigDecimal;

public class AmountUtil {

    /**
     * Fen to yuan: 1234 gives "12.34", 150 gives "1.5".
     */
    public static String changeF2Y(Long amount) {
        // Dividing by 100 always gives a terminating decimal, so the exact divide is enough; 100
        // gives "1".
        return BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString();
    }
}
