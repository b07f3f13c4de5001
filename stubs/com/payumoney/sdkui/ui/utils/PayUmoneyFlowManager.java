// Stand-in for the PayUmoney SDK's flow starter: opens the stand-in PayUmoneyActivity; not the real library.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

import java.util.Map;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** Each payment parameter (amount, txnid, hash...) goes into the intent as a string extra under its key. */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam param, Activity activity, int themeResId, boolean overrideResultScreen) {
        // Here themeResId and overrideResultScreen are ignored; the real SDK applies them to its
        // pages.
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        for (Map.Entry<String, String> e : param.getParams().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
