/*
 * Pairs a response code with its message, both kept as strings.
 */
package lorrotec.connect.model

data class ForgotPassword(
    val RESP_CODE: String,
    val RESP_MSG: String
)
