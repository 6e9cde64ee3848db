/*
 * Carries an error code, a description and a display flag as a serializable value, and toString
 * joins all three for logging.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;

public class PaymentError implements Serializable {

    private static final long serialVersionUID = 1L;
    private String errorCode = "";
    private String errorDesc = "";
    /**
     * This is a Boolean wrapper rather than boolean, so setErrorDisplay(null) is accepted. A
     * caller that unboxes the getter's result would then get a NullPointerException.
     */
    private Boolean errorDisplay = false;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public Boolean getErrorDisplay() {
        return errorDisplay;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setErrorDisplay(Boolean errorDisplay) {
        this.errorDisplay = errorDisplay;
    }

    @Override
    public String toString() {
        return "Error [errorCode=" + errorCode + ", errorDesc=" + errorDesc
                + ", errorDisplay=" + errorDisplay + "]";
    }

}
