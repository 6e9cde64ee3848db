package lorrotec.connect.model

/**
 * Wraps the list under the key Response; an empty list means no profile data.
 */
data class GetProfileMainResponse (
    val Response: List<GetProfileData>
)
