/*
 * Holds nine string fields, including its own RESP_CODE and RESP_MSG, with no Gson renaming.
 */
package lorrotec.connect.model

data class TdList (
    val DN : String,
    val DN_STATUS : String,
    val RESP_CODE : String,
    val RESP_MSG : String,
    val SAF_CODE : String,
    val SUBSCRIBER_UID : String,
    val TASK_UID : String,
    val TD_OTP : String,
    val USER_UID : String
)
