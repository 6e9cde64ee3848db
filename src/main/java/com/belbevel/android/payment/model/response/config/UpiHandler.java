/*
 * Describes one handler entry: display text, an icon, an id, a bank code, an array of psp values
 * and an array of field configurations, all settable and serializable. toString uses
 * Arrays.toString so both arrays print their elements.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.Arrays;

public class UpiHandler implements Serializable {
    private String text;
    private String icon;
    private String id;
    private String bankCode;
    /**
     * Array fields default to null. Getters return the arrays themselves, so writing into a
     * returned array alters this object.
     */
    private String[] psp;
    private FieldConfiguration[] configurations;

    public String getBankCode() {
        return bankCode;
    }

    public FieldConfiguration[] getConfigurations() {
        return configurations;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String[] getPsp() {
        return psp;
    }

    public String getText() {
        return text;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setConfigurations(FieldConfiguration[] configurations) {
        this.configurations = configurations;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPsp(String[] psp) {
        this.psp = psp;
    }

    public void setText(String text) {
        this.text = text;
    }


    @Override
    public String toString() {
        // Arrays.toString yields "null" for an unset array, so printing does not fail when either
        // array is null.
        return "UPIHandlers[text=" + text + ", icon=" + icon + ", id=" + id + ", bankCode=" + bankCode + ", psp=" + Arrays.toString(psp) + ", " +
                "configurations=" + Arrays.toString(configurations) + "]";
    }
}
