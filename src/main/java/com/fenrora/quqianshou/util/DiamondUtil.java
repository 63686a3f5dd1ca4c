/*
 * Picks which diamond price of a gift to show as text: the discount price inside its discount
 * window, the regular price otherwise.
 */
package com.fenrora.quqianshou.util;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;

public class DiamondUtil {

    public static String getDiamondStr(Gift record){
        // Both bounds must be non-empty epoch-millisecond numbers, and the window includes both
        // ends; a non-numeric bound throws NumberFormatException.
        if (FormatUtil.isNotEmpty(record.getDiscountEnd()) && FormatUtil.isNotEmpty(record.getDiscountStart())
            && Long.parseLong(record.getDiscountStart()) <= System.currentTimeMillis() 
            && System.currentTimeMillis() <= Long.parseLong(record.getDiscountEnd())) {
            return String.format("%s", record.getDiscountDiamond());
        } else {
            return String.format("%s", record.getDiamond());
        }
        
    }
}
