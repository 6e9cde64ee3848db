/*
 * Holds one response code and message pair, both required non-null strings.
 */
package lorrotec.connect.model

data class AddProfile(val RESP_CODE: String,val RESP_MSG: String)
