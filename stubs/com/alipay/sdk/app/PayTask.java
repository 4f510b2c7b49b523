// Stand-in for the Alipay SDK (com.alipay.sdk), billing, which is not rebuilt here: no payment is made; payV2 answers resultStatus "4000" (failed) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String sResultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    /**
     * Unlike the real payV2, which also returns "result" and "memo", this returns only
     * resultStatus and ignores both arguments.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        return result;
    }
}
