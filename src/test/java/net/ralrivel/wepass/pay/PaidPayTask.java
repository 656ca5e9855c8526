package net.ralrivel.wepass.pay;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** For tests only: Alipay's stand-in ends the payment paid (9000), so that the paid path runs. */
@Implements(PayTask.class)
public class PaidPayTask {

    @Implementation
    protected String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }
}
