/*
 * Holds one icon entry's display name, icon link, types, name, description and message content.
 */
package lorrotec.connect.model

data class IconDetail(
        val DISPLAY_NAME: String,
        val ICON_LINK: String,
        val PACK_TYPE: String,
        val VAS_DESC: String,
        val VAS_NAME: String,
        val VAS_TYPE: String,
        val MESSAGE_CONTENT: String
)
