/*
 * Holds one pack entry as Strings: its code, description and amount, plus a response code and
 * message.
 */
package lorrotec.connect.model

data class GetBodPacks(
    val AMOUNT: String,
    val BOD_CODE: String,
    val BOD_DESCRIPTION: String,
    val RESP_CODE: String,
    val RESP_MSG: String
)
