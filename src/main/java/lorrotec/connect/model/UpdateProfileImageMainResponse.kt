package lorrotec.connect.model

/**
 * Response is a list, so a reply may hold zero or many entries.
 */
data class UpdateProfileImageMainResponse (
    val Response : List<UpdateProfileImage>
)
