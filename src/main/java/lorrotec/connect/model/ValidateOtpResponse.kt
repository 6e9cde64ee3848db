/*
 * Holds the response code and message returned by an OTP validation.
 */
package lorrotec.connect.model

data class ValidateOtpResponse(
    val RESP_CODE: String,
    val RESP_MSG: String
)
