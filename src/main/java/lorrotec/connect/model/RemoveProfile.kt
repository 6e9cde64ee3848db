/*
 * Entry inside RemoveProfileMainResponse, carrying a response code and message as strings.
 */
package lorrotec.connect.model

data class RemoveProfile(
    val RESP_CODE : String ,
    val RESP_MSG : String
)
