// Stands in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), a billing service that can't run
// here: there is no Alipay app or pay page to hand the order to. pay answers as Alipay does when
// the user leaves without paying: resultStatus 6001, cancelled. The order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * The activity is ignored here, and orderInfo and showPayLoading in pay are ignored too; the
     * real SDK uses the activity to pay the order that orderInfo describes.
     */
    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's result form; nothing is paid, so the status is always the cancel code. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
