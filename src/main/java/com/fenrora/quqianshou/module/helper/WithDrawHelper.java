/*
 * Sorts withdrawal type codes into three groups: 4 to 7, 8 and 9, and 10 and 11.
 */
package com.fenrora.quqianshou.module.helper;

import java.util.List;

public class WithDrawHelper {

    /**
     * 判断列表中是否含有 4-7 的提现类型
     */
    public static boolean isYzhPay(List<Integer> types) {
        // A list that CommonHelper reports as empty matches no group.
        if (CommonHelper.isEmpty(types)) {
            return false;
        }
        return types.contains(4) || types.contains(6) || types.contains(5) || types.contains(7);
    }

    /**
     * 判断列表中是否含有 8-9 的提现类型
     */
    public static boolean isMstPay(List<Integer> types) {
        if (CommonHelper.isEmpty(types)) {
            return false;
        }
        return types.contains(9) || types.contains(8);
    }

    /**
     * 判断列表中是否含有 10-11 的提现类型
     */
    public static boolean isHYGPay(List<Integer> types) {
        if (CommonHelper.isEmpty(types)) {
            return false;
        }
        return types.contains(10) || types.contains(11);
    }

    /**
     * 判断 pType 是否为 4-11 的提现类型
     */
    public static boolean isYzhPay(int pType) {
        // Unlike the list overload of the same name, this accepts the whole range 4 to 11, so it
        // covers all three list groups.
        return pType == 4 || pType == 6 || pType == 5 || pType == 7 || pType == 8 || pType == 9 || pType == 10 || pType == 11;
    }

}
