// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the body of the
// gateway's PhonePe verify call (merchant, bank code, gateway transaction id, amount).
package com.belbevel.android.payment.model.request;

public class PhonePeVerifyRequest {
    private String LID;
    private String bankcode;
    private String tranid;
    private String amount;

    public void setLID(String LID) {
        this.LID = LID;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
