// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the log of the
// payment screens' events (request type, action, label, time taken, pass/fail, mode, bank). The real SDK
// reports them to the gateway for its analytics; here they go to the device log.
package com.belbevel.android.payment.util;

import android.app.Activity;
import android.util.Log;

import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.service.PaymentServiceManager;

public final class EventLogger {
    private EventLogger() {
    }

    public static void callEventLogging(String requestType, String action, String label, long elapsedMs, String status,
                                        Checkout checkout, String mode, String bankName, String extra1, String extra2,
                                        PaymentServiceManager serviceManager, Activity activity) {
        String txn = checkout == null ? "" : checkout.getMerchantRequestPayload().getTransaction().getIdentifier();
        Log.d("PaymentEvent", requestType + " " + action + " " + label + " " + elapsedMs + "ms " + status + " txn=" + txn
                + " mode=" + mode + " bank=" + bankName);
    }
}
