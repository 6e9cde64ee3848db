/*
 * Holds one pack's activity and sub-activity, details, required points as an integer, and response
 * code and message.
 */
package lorrotec.connect.model

data class PacksDetail(
        val ACTIVITY_NAME: String,
        val DETAILS: String,
        val POINT_REQUIRED: Int,
        val RESP_CODE: String,
        val RESP_MSG: String,
        val SUB_ACTIVITY_DESC: String,
        val SUB_ACTIVITY_ID: String
)
