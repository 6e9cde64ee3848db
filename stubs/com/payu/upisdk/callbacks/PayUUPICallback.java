// Stand-in for com.payu.upisdk.callbacks.PayUUPICallback (the PayU UPI SDK, not served on Maven Central):
// the merchant's callback for a payment's outcome and for whether a payment option is available. Each
// method does nothing unless a merchant's subclass overrides it.
package com.payu.upisdk.callbacks;

import com.payu.upisdk.PaymentOption;

public abstract class PayUUPICallback {
    public void onPaymentSuccess(String payuResult, String merchantResponse) {
    }

    public void onPaymentFailure(String payuResult, String merchantResponse) {
    }

    public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
    }
}
