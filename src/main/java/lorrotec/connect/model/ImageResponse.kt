/*
 * Holds one image entry with per-platform links, a link type, a path and start and end dates.
 * Every value stays a String, dates and response code included, so callers must parse them.
 */
package lorrotec.connect.model

data class ImageResponse(val ANDROID_LINK: String,
                         val END_DATE: String,
                         val IMG_ID: String,
                         val IN_APP_LINK: String,
                         val IOS_LINK: String,
                         val LINK_TYPE: String,
                         val PATH: String,
                         val RESP_CODE: String,
                         val RESP_MSG: String,
                         val START_DATE: String,
                         val WEB_LINK: String)
