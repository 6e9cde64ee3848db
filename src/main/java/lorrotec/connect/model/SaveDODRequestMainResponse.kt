package lorrotec.connect.model

/**
 * A list-wrapped result, read like SaveBODRequestMainResponse, may arrive empty.
 */
data class SaveDODRequestMainResponse(
    val Response: List<SaveDODRequest>
)
