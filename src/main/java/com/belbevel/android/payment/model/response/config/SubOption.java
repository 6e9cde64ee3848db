/*
 * Pairs a text with a value as a serializable holder. Both fields start as null and change only
 * through the setters.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;

public class SubOption implements Serializable {

    private String subText;
    private String subValue;

    public String getSubText() {
        return subText;
    }

    public String getSubValue() {
        return subValue;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

}
