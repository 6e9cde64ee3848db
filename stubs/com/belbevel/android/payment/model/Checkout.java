// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): what the merchant
// app hands to the gateway's screens (the merchant request, written through the setters) and what they hand
// back (the gateway's response, under the extra "checkoutData").
package com.belbevel.android.payment.model;

import com.belbevel.android.payment.model.request.RequestPayload;
import com.belbevel.android.payment.model.response.ResponsePayload;

import java.io.Serializable;

public class Checkout implements Serializable {
    private static final long serialVersionUID = 1L;

    private final RequestPayload merchantRequestPayload = new RequestPayload();
    private ResponsePayload merchantResponsePayload;

    public RequestPayload getMerchantRequestPayload() {
        return merchantRequestPayload;
    }

    public ResponsePayload getMerchantResponsePayload() {
        return merchantResponsePayload;
    }

    public void setMerchantResponsePayload(ResponsePayload merchantResponsePayload) {
        this.merchantResponsePayload = merchantResponsePayload;
    }

    public void setMerchantIdentifier(String identifier) {
        merchantRequestPayload.getMerchant().setIdentifier(identifier);
    }

    public void setTransactionIdentifier(String identifier) {
        merchantRequestPayload.getTransaction().setIdentifier(identifier);
    }

    public void setTransactionDeviceIdentifier(String deviceIdentifier) {
        merchantRequestPayload.getTransaction().setDeviceIdentifier(deviceIdentifier);
    }

    public void setTransactionAmount(String amount) {
        merchantRequestPayload.getTransaction().setAmount(amount);
    }

    public void setTransactionCurrency(String currency) {
        merchantRequestPayload.getTransaction().setCurrency(currency);
    }

    public void setTransactionDateTime(String dateTime) {
        merchantRequestPayload.getTransaction().setDateTime(dateTime);
    }

    public void setTransactionToken(String token) {
        merchantRequestPayload.getTransaction().setToken(token);
    }

    public void setTransactionRequestType(String requestType) {
        merchantRequestPayload.getTransaction().setRequestType(requestType);
    }

    public void setTransactionType(String type) {
        merchantRequestPayload.getTransaction().setType(type);
    }

    public void setConsumerIdentifier(String identifier) {
        merchantRequestPayload.getConsumer().setIdentifier(identifier);
    }

    public void setConsumerVPA(String vpa) {
        merchantRequestPayload.getConsumer().setVpa(vpa);
    }

    public void setPaymentMethodType(String type) {
        merchantRequestPayload.getPayment().getMethod().setType(type);
    }

    public void setPaymentMethodToken(String token) {
        merchantRequestPayload.getPayment().getMethod().setToken(token);
    }
}
