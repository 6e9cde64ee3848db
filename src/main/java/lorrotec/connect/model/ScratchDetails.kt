/*
 * Holds one scratch record whose fields, including the amount and dates, are all kept as raw
 * String text.
 */
package lorrotec.connect.model

data class ScratchDetails(
    val TBL_ID: String,
    val SUBSCRIBER_UID: String,
    val DIRECTORY_NO: String,
    val PAYMENT_TRANS_ID: String,
    val AMOUNT_PAID: String,
    val PAYMENT_DATE: String,
    val OFFER_ID: String,
    val OFFER_DES: String,
    val IS_ACTIVE: String,
    val CREATED_DATE: String
)
