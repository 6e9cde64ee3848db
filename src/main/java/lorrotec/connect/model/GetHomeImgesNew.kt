/*
 * Carries the same eleven string fields as GetHomeImges; without @SerializedName, Gson matches
 * each to the identically spelled JSON key.
 */
package lorrotec.connect.model

data class GetHomeImgesNew(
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
