package lorrotec.connect.model

/**
 * Response is a read-only List of SaveDndResponse entries, possibly empty.
 */
data class SaveDndRequestMainResponse(val Response: List<SaveDndResponse>)
