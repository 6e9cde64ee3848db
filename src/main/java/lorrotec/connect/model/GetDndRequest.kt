/*
 * One status entry: a code and a message, matched by their exact property names.
 */
package lorrotec.connect.model

data class GetDndRequest (
    val RESP_CODE: String,
    val RESP_MSG: String
)
