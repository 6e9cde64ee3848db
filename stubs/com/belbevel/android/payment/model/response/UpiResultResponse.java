// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): what a UPI app
// returned to the UPI screen (its result extras).
package com.belbevel.android.payment.model.response;

public class UpiResultResponse {
    private String status;
    private String response;
    private String txnRef;
    private String approvalRefNo;
    private String txnId;
    private String responseCode;
    private String trtxnRef;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setTxnRef(String txnRef) {
        this.txnRef = txnRef;
    }

    public void setApprovalRefNo(String approvalRefNo) {
        this.approvalRefNo = approvalRefNo;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setTrtxnRef(String trtxnRef) {
        this.trtxnRef = trtxnRef;
    }
}
