/*
 * Without annotations, Gson binds the JSON keys "RESP_CODE", "RESP_MSG" and "outstanding" to
 * strings by property name.
 */
package lorrotec.connect.model

data class GetOutstanding(
    val RESP_CODE: String,
    val RESP_MSG: String,
    val outstanding: String
)
