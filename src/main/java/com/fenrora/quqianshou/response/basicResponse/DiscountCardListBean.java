/*
 * Status response with a list of nested discount-card entries. This nested DiscountCardBean is a
 * separate type from the top-level class of the same name in this package.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class DiscountCardListBean extends BaseStatusResponse {

    public List<DiscountCardBean> discountCard;

    public static class DiscountCardBean {

        public int disType;
        public String disCardId;
        public String discount;
        public long deadTime;
        public boolean usable;
        /**
         * isSel is a plain mutable field, so each entry carries its own selection state.
         */
        public boolean isSel;
    }
}
