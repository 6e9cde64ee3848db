/*
 * Holds one other-payment result: response code, message and transaction id, all kept as Strings.
 */
package lorrotec.connect.model

data class MakeOtherPayment(val RESP_CODE:String, val RESP_MSG:String,val TransactionID:String)
