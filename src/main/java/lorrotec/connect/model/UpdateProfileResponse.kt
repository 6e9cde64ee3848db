/*
 * Holds the code and message for one profile update result.
 */
package lorrotec.connect.model

data class UpdateProfileResponse (
    val RESP_CODE : String,
    val RESP_MSG : String
)
