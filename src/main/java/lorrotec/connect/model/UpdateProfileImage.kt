/*
 * Holds the code and message for one profile image update result.
 */
package lorrotec.connect.model

data class UpdateProfileImage (
    val RESP_CODE : String,
    val RESP_MSG : String
)
