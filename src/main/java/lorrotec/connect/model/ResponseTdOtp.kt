/*
 * Plain holder of seven strings: an OTP code, its verified value, and related identifiers.
 */
package lorrotec.connect.model

data class ResponseTdOtp(
    val OTP_CODE : String,
    val OTP_VERIFIED : String,
    val SERVICE_ORDER_NO : String,
    val STAGE_CODE : String,
    val SUBSCRIBER_UID : String,
    val TASK_UID : String,
    val WORKFLOW_TYPE : String
)
