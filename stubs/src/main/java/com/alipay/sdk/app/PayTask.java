// Stand-in for the Alipay SDK (com.alipay.sdk, not served here): every payment ends unpaid, as one the
// user cancelled (result status 6001; the app treats anything but 9000 as not paid). A test alone may
// set paidForTest to have the payment end paid (9000); nothing in the app sets it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set by test code only: the next payments end paid. */
    public static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
