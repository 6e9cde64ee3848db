/*
 * Holds one bank's four text attributes as a serializable value with plain getters and setters.
 * Nothing is checked or derived, and toString prints all four fields for logging.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;

public class EnachBank implements Serializable {

    /**
     * All four fields start as empty strings, so an unset value reads as "" rather than null. A
     * setter given null replaces that default, and toString then prints null.
     */
    private String bankCode = "";
    private String bankName = "";
    private String optionFlag = "";
    private String performanceFlag = "";

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getOptionFlag() {
        return optionFlag;
    }

    public String getPerformanceFlag() {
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
        return "ENACHBank{" +
                "bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", optionFlag='" + optionFlag + '\'' +
                ", performanceFlag='" + performanceFlag + '\'' +
                '}';
    }
}
