/*
 * Holds one immutable record made only of string values, and Kotlin's generated equals, hashCode,
 * copy and toString all cover every field.
 */
package lorrotec.connect.model

/**
 * Every field is a non-null String with no default, so a value must be supplied for each one, and
 * values such as BALANCE or due_date are kept as unparsed text.
 */
data class GetHomeScreen(val ACCOUNT_NO: String,
val ADDRESS: String,
val ALTDIRECTORY_NO: String,
val BALANCE: String,
val DIRECTORY_NO: String,
val EMAIL_ID: String,
val EXPIRY_DATE: String,
val HTEXT: String,
val NAME: String,
val CUST_CATEGORY: String,
val PRIORITY: String,
val RESP_CODE: String,
val RESP_MSG: String,
val SERVICE: String,
val SUBSCRIBER_UID: String,
val SUBS_ACT_NO: String,
val TO_DATE: String,
val bill_amount: String,
val billed_outstanding: String,
val con_type: String,
val dataleft: String,
val due_date: String,
val earned: String,
val feedback: String,
val from_date: String,
val hspeed: String,
val lspeed: String,
val redeemed: String,
val total: String,
val CUST_STATUS: String,
val CUST_STATUS_MSG: String,
val CUST_PLAN: String,
val bill_date: String)
