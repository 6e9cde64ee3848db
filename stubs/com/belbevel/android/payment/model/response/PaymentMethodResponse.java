// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the payment-method
// part of the gateway's answer: the transaction's status ("0398" created, "0396" pending, "0300" paid,
// others failed), the error (code "" when none), and for net banking the bank page to open (ACS).
package com.belbevel.android.payment.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    private PaymentTransaction paymentTransaction;
    private Authentication authentication;
    private ACS acs;
    private Error error = new Error("", "");

    /** The bank code the payment went through. */
    public String getToken() {
        return token;
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public ACS getACS() {
        return acs;
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return "PaymentMethod[token=" + token + ", paymentTransaction=" + paymentTransaction + ", error=" + error + "]";
    }

    public static class PaymentTransaction implements Serializable {
        private String identifier;
        private String statusCode;
        private String statusMessage;
        private String amount;
        private String dateTime;
        private String bankReferenceIdentifier;

        public String getIdentifier() {
            return identifier;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public String getAmount() {
            return amount;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getBankReferenceIdentifier() {
            return bankReferenceIdentifier;
        }

        @Override
        public String toString() {
            return "[identifier=" + identifier + ", statusCode=" + statusCode + ", statusMessage=" + statusMessage + "]";
        }
    }

    public static class Authentication implements Serializable {
        private String subType;

        public String getSubType() {
            return subType;
        }
    }

    public static class ACS implements Serializable {
        private String bankAcsUrl;
        private String bankAcsHttpMethod;
        // raw: the screens read its elements as Maps (net banking form fields) or as Strings (PhonePe URLs)
        private List bankAcsParams = new ArrayList();

        public String getBankAcsUrl() {
            return bankAcsUrl;
        }

        public String getBankAcsHttpMethod() {
            return bankAcsHttpMethod;
        }

        public List getBankAcsParams() {
            return bankAcsParams;
        }
    }

    public static class Error implements Serializable {
        private String code;
        private String desc;

        public Error(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "[code=" + code + ", desc=" + desc + "]";
        }
    }
}
