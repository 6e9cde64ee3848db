/*
 * Wraps the code-and-message entries read from the JSON key Response.
 */
package lorrotec.connect.model

data class ForgotPasswordMainResponse(
    val Response: List<ForgotPassword>
)
