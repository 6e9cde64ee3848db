/*
 * Holds one result item: a response code, message and status string.
 */
package lorrotec.connect.model

data class EBill(val RESP_CODE:String,
                 val RESP_MSG:String,
                 val STATUS:String)
