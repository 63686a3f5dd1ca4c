// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (plain stand-in: the served SDK, with no Alipay app,
// opens Alipay's own servers). The checkout is left unpaid: payV2 answers resultStatus 6001 (the payer left), unless
// a test's own call to answerNext sets the answer of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextStatus;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For a test only: the resultStatus the next payV2 answers (e.g. "9000" paid); later payments are unpaid again. */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus != null ? nextStatus : "6001";
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
