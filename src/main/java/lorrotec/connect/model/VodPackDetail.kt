/*
 * Describes a VOD pack: charge, top code, description, removal value and response status.
 */
package lorrotec.connect.model

data class VodPackDetail( val CHARGE: String,
 val REMOVE_TOP: String,
 val RESP_CODE: String,
 val RESP_MSG: String,
 val TOP_CODE: String,
 val TOP_DESCRIPTION: String)
