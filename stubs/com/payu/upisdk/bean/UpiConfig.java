// Stand-in for com.payu.upisdk.bean.UpiConfig (the PayU UPI SDK, not served on Maven Central): the
// settings of one UPI payment; the app's wrapper only sets the merchant's post data.
package com.payu.upisdk.bean;

public class UpiConfig {
    private String payuPostData;

    public UpiConfig() {
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public String getPayuPostData() {
        return payuPostData;
    }
}
