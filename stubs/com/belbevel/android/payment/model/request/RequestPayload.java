// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the merchant request
// that Checkout carries and the gateway's transaction calls send (as JSON). Nested parts as the UPI and NEFT
// screens read them; the setters are the ones Checkout writes through.
package com.belbevel.android.payment.model.request;

import java.io.Serializable;

public class RequestPayload implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Merchant merchant = new Merchant();
    private final Transaction transaction = new Transaction();
    private final Consumer consumer = new Consumer();
    private final Payment payment = new Payment();
    private final MerchantAdditionalParams merchantAdditionalParams = new MerchantAdditionalParams();

    public Merchant getMerchant() {
        return merchant;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public Payment getPayment() {
        return payment;
    }

    public MerchantAdditionalParams getMerchantAdditionalParams() {
        return merchantAdditionalParams;
    }

    public static class Merchant implements Serializable {
        private String identifier;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }

    public static class Transaction implements Serializable {
        private String identifier;
        private String deviceIdentifier;
        private String amount;
        private String currency;
        private String dateTime;
        private String token;
        private String requestType;
        private String type;
        // the merchant-initiated and registration flows are not offered: the screens let the payer choose
        private String merchantInitiated = "N";
        private String isRegistration = "N";

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getDeviceIdentifier() {
            return deviceIdentifier;
        }

        public void setDeviceIdentifier(String deviceIdentifier) {
            this.deviceIdentifier = deviceIdentifier;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setRequestType(String requestType) {
            this.requestType = requestType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMerchantInitiated() {
            return merchantInitiated;
        }

        public String getIsRegistration() {
            return isRegistration;
        }
    }

    public static class Consumer implements Serializable {
        private String identifier;
        private String vpa;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getVpa() {
            return vpa;
        }

        public void setVpa(String vpa) {
            this.vpa = vpa;
        }
    }

    public static class Payment implements Serializable {
        private final Method method = new Method();

        public Method getMethod() {
            return method;
        }
    }

    public static class Method implements Serializable {
        private String type;
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class MerchantAdditionalParams implements Serializable {
        private String upiTimeout;
        private String merchantName;
        private String merchantCategoryCode;
        // holds a Drawable: kept out of serialisation and of the JSON sent
        private transient UPIDTO upiDto;

        public String getUpiTimeout() {
            return upiTimeout;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantCategoryCode() {
            return merchantCategoryCode;
        }

        public UPIDTO getUpiDto() {
            return upiDto;
        }
    }
}
