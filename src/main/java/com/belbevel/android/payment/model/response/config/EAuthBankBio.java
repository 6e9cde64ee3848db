/*
 * Holds the same four string fields as EAuthBank, a code, a name and two flags, in a separate
 * serializable class with matching getters, setters and a toString whose output is labelled
 * EAuthBankBio.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the runtime derives one from the class, so changing its
 * members changes that number.
 */
public class EAuthBankBio implements Serializable
{
    /**
     * Initialised to empty strings, so a new instance reports no null until a setter stores one.
     */
    private String bankCode = "";
    private String bankName = "";
    private String optionFlag = "";
    private String performanceFlag = "";

    public String getBankCode()
    {
        return bankCode;
    }

    public String getBankName()
    {
        return bankName;
    }

    public String getOptionFlag()
    {
        return optionFlag;
    }

    public String getPerformanceFlag()
    {
        return performanceFlag;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setOptionFlag(String optionFlag) {
        this.optionFlag = optionFlag;
    }

    public void setPerformanceFlag(String performanceFlag) {
        this.performanceFlag = performanceFlag;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EAuthBankBio [bankCode=");
        builder.append(bankCode);
        builder.append(", bankName=");
        builder.append(bankName);
        builder.append(", optionFlag=");
        builder.append(optionFlag);
        builder.append(", performanceFlag=");
        builder.append(performanceFlag);
        builder.append("]");
        return builder.toString();
    }
}
