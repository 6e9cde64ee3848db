/*
 * One payment-history entry; all ten properties, amount and dates included, are plain non-null
 * Strings.
 */
package lorrotec.connect.model

data class GetPaymentHistory(val ACCOUNT_NO: String, val AMOUNT: String, val PTYPE: String, val RECEIPT_DATE: String, val REMARKS: String, val RESP_CODE: String,
                        val RESP_MSG: String, val SUBS_ACT_NO: String, val TRANSACTION_CODE: String, val TRANSACTION_DATE : String)
