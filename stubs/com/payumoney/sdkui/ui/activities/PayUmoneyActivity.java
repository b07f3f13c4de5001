// Stand-in for the PayUmoney SDK's payment page: shows nothing and always answers that the payment
// was not made (status FAILED); not the real library.
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayUmoneyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "failure");
        m.put("txnid", getIntent().getStringExtra("txnid"));
        m.put("amount", getIntent().getStringExtra("amount"));
        String details = new JSONObject(m).toString();
        m.put("message", "Payment was not made");
        TransactionResponse r = new TransactionResponse(TransactionResponse.TransactionStatus.FAILED,
                new JSONObject(m).toString(), details);
        setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, r));
        finish();
    }
}
