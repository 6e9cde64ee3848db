/*
 * Holds a complaint ID together with the response code and message strings.
 */
package lorrotec.connect.model

data class SaveDndComplaint (
    val COMPLAINT_ID : String,
    val RESP_CODE : String,
    val RESP_MSG : String
)
