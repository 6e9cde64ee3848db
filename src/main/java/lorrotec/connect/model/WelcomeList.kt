/*
 * Pairs a response code with a response message, both held as plain strings.
 */
package lorrotec.connect.model

data class WelcomeList(
        val RESP_CODE: String,
        val RESP_MSG: String
)
