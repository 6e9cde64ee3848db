/*
 * Holds five strings: an activation date, two codes, a response message and a description.
 */
package lorrotec.connect.model

data class ExistingPack(val ACTIVE_DATE:String,
                 val BILL_TOP_CODE:String,
                 val RESP_CODE:String,
                 val RESP_MSG:String,
                 val TOP_DESCRIPTION:String )
