// Stand-in for com.payu.upisdk.PaymentOption (the PayU UPI SDK, not served on Maven Central): the payment
// options the SDK can offer, each with the name it is reported under. Only the one the app's wrapper uses.
package com.payu.upisdk;

public enum PaymentOption {
    SAMSUNGPAY("SAMSUNGPAY");

    private final String paymentName;

    PaymentOption(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getPaymentName() {
        return paymentName;
    }
}
