/*
 * Holds one validation result that pairs an error code and message with an OTP value.
 */
package lorrotec.connect.model

data class ValidateDetail(
    val ERROR_CODE: String,
    val ERROR_MSG: String,
    val OTP: String
)
