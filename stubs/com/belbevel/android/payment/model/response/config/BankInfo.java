// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): one bank of a
// payment mode's list in the merchant's payment-method information.
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;

public class BankInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    @Override
    public String toString() {
        return "BankInfo[bankCode=" + bankCode + ", bankName=" + bankName + "]";
    }
}
