package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask), which is not served. No Alipay
 * app or server can be reached here, so every payment ends unpaid: payV2 answers as the SDK does
 * when the user leaves the cashier, resultStatus "6001" (user cancelled). It never answers "9000".
 */
public class PayTask {

    public static final String RESULT_STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order orderInfo. Like the SDK, it blocks, so it is called off the main
     * thread; the answer has the SDK's keys resultStatus, memo and result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", RESULT_STATUS_CANCELLED);
        answer.put("memo", "用户中途取消");
        answer.put("result", "");
        return answer;
    }
}
