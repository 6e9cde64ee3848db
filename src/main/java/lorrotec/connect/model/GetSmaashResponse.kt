/*
 * Status reply with a code and a message; the uppercase property names double as keys.
 */
package lorrotec.connect.model

data class GetSmaashResponse(
    val RESP_CODE: String,
    val RESP_MSG: String
)
