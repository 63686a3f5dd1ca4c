package com.fenrora.commonlibrary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collection;
import java.util.Map;

public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * An AdaPay order is paid in the Alipay app through the link in its order info, not through
     * the Alipay SDK.
     */
    public static boolean isAdaPay(String chargeAlipayType) {
        return "adapay".equalsIgnoreCase(chargeAlipayType);
    }

    /**
     * Opens the payment link of an AdaPay order in the app that handles it.
     */
    public static void startToApp(Context context, String orderInfo) {
        if (FormatUtil.isEmpty(orderInfo)) {
            ToastUtil.show("订单信息有误");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("请先安装支付宝");
        }
    }
}
