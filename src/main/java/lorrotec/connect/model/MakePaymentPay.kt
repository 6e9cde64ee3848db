/*
 * Holds one payment result's response code, message, transaction ID and request string.
 */
package lorrotec.connect.model

data class MakePaymentPay (
        val RESP_CODE: String,
        val RESP_MSG: String,
        val TransactionID:String,
        val TranReq:String
)
