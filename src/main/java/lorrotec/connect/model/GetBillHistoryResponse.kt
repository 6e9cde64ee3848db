/*
 * Holds one billing-history record as plain String fields: charges, taxes, payments, balances,
 * billing dates, a file name and path, and a response code and message.
 */
package lorrotec.connect.model

/**
 * Every value stays a String, including amounts and dates, so callers must parse and check them
 * before doing arithmetic or comparisons.
 */
data class GetBillHistoryResponse(
    val ADJUSTMENTS: String,
    val BILL_DATE: String,
    val BILL_NO: String,
    val COMMISSION: String,
    val CUR_MON_CHARGES: String,
    val DEPOSIT: String,
    val DUE_DATE: String,
    val DUE_PAYMENT: String,
    val FILENAME: String,
    val FILEPATH: String,
    val FROM_DATE: String,
    val MINIMUM_CHARGES: String,
    val OTC: String,
    val PAYMENT: String,
    val PAYMENT_AFTER_DUE_DATE: String,
    val PM_SUBS_ACT_NO: String,
    val PREVIOUS_BALANCE: String,
    val PREVIOUS_SURCHARGE: String,
    val RENTAL: String,
    val RESP_CODE: String,
    val RESP_MSG: String,
    val SERVICE_TAX: String,
    val TOTAL: String,
    val TO_DATE: String,
    val USAGE: String,
    val VAS: String
)
