package lorrotec.connect.model

/**
 * The wrapper holds a list, so callers must handle an empty Response.
 */
data class RemoveProfileMainResponse(
    val Response : List<RemoveProfile>
)
