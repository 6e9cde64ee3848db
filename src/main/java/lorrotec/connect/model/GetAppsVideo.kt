/*
 * Holds one video entry, every field kept as a plain string.
 */
package lorrotec.connect.model

data class GetAppsVideo(
        val CODE: String,
        val LINK: String,
        val LINK_NAME: String,
        val image_in_string: String,
        val V_ID: String
)
