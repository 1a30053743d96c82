// Stand-in for Alipay's PayTask (billing): no payment is ever made; every order answers resultStatus "4000" (failed) unless a test sets paidForTests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * Only tests set this, to have orders answer paid ("9000"). No start, setting or production code may set it.
     */
    public static boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTests) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "支付宝支付在此不可用");
        }
        return result;
    }
}
