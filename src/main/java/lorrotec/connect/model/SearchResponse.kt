/*
 * Carries account, billing, contact and date-range fields together with the RESP_CODE and RESP_MSG
 * status text, all held as Strings.
 */
package lorrotec.connect.model

data class SearchResponse(
    val ACCOUNT_NO: String,
    val ALT_NO: String,
    val BILLED_OUTSTANDING: String,
    val BILL_AMOUNT: String,
    val CON_TYPE: String,
    val DN: String,
    val DUE_DATE: String,
    val EMAIL_ID: String,
    val FROM_DATE: String,
    val NAME: String,
    val RESP_CODE: String,
    val RESP_MSG: String,
    val TO_DATE: String,
    val ZONE: String
)
