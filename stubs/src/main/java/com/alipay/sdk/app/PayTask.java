// Stand-in for the Alipay SDK (com.alipay.sdk, not served here): every payment ends unpaid, as one the
// user cancelled (result status 6001; the app treats anything but 9000 as not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
