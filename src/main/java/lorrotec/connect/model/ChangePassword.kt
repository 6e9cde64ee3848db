/*
 * Carries a response code and message read from same-named JSON keys.
 */
package lorrotec.connect.model

data class ChangePassword(
        val RESP_CODE:String,

        val RESP_MSG:String
)
