// Stand-in for the PayUmoney SDK's payment screen launcher
// (com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager), which the package registry does not serve.
// This is a stand-in, not the SDK, and the payment service is not rebuilt: no payment is ever
// taken. startPayUMoneyFlow opens no payment screen, delivers no result (so the caller's
// onActivityResult never sees a paid transaction) and throws nothing.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.util.Log;

import com.payumoney.core.PayUmoneySdkInitializer;

public final class PayUmoneyFlowManager {

    /** Request code under which a payment result would come back to onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 10000;

    /** Intent extra key of the {@link com.payumoney.core.entity.TransactionResponse}. */
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    private static final String TAG = "PayUmoneyFlowManager";

    private PayUmoneyFlowManager() {
    }

    /**
     * Would start the payment flow. The payment service is not available here, so this takes
     * no payment, starts nothing and reports nothing back; it only logs the attempt.
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam,
            Activity activity, int styleId, boolean overrideResultScreen) {
        String txnId = paymentParam == null ? null : paymentParam.txnId;
        Log.w(TAG, "Payment service unavailable: no payment taken for transaction " + txnId);
    }
}
