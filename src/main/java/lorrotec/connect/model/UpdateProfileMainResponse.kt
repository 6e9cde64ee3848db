package lorrotec.connect.model

/**
 * The Response list may be empty, so check its size before indexing.
 */
data class UpdateProfileMainResponse (
    val Response : List<UpdateProfileResponse>
)
