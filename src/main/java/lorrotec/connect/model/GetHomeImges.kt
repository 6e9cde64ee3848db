/*
 * Holds one image record: path, date range, link type, per-platform links, and a response code and
 * message; Gson fills each field from the identically named key.
 */
package lorrotec.connect.model

data class GetHomeImges(
    val ANDROID_LINK: String,
    val END_DATE: String,
    val IMG_ID: String,
    val IN_APP_LINK: String,
    val IOS_LINK: String,
    val LINK_TYPE: String,
    val PATH: String,
    val RESP_CODE: String,
    val RESP_MSG: String,
    val START_DATE: String,
    val WEB_LINK: String
)
