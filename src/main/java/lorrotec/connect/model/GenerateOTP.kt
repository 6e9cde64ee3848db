/*
 * Holds an error code, an error message and an OTP value together.
 */
package lorrotec.connect.model

data class GenerateOTP(
    val ERROR_CODE: String,
    val ERROR_MSG: String,
    val OTP: String
)
