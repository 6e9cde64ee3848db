package lorrotec.connect.model

/**
 * Carries only a response code and message, with no payload fields.
 */
data class TDResponse (
    val RESP_CODE : String,
    val RESP_MSG : String
)
