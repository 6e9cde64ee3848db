// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the gateway's answer
// to a transaction call (parsed from its JSON), carried by the response events and, when the payment screen
// finishes, back to the merchant app inside Checkout.
package com.belbevel.android.payment.model.response;

import java.io.Serializable;

public class ResponsePayload implements Serializable {
    private static final long serialVersionUID = 1L;

    private PaymentMethodResponse paymentMethod;
    // "{vpa_name:x}{currency:INR}{prefix:p}{suffix:s}"
    private String merchantAdditionalDetails;

    public PaymentMethodResponse getPaymentMethod() {
        return paymentMethod;
    }

    public String getMerchantAdditionalDetails() {
        return merchantAdditionalDetails;
    }

    @Override
    public String toString() {
        return "ResponsePayload[paymentMethod=" + paymentMethod + ", merchantAdditionalDetails=" + merchantAdditionalDetails + "]";
    }
}
