/*
 * Holds a registration result as a response code and message.
 */
package lorrotec.connect.model

data class RegistrationDetails(
    val RESP_CODE: String,
    val RESP_MSG: String
)
