package lorrotec.connect.model

/**
 * Wraps SaveVasRequest results in a read-only List named Response, kept capitalised.
 */
data class SaveVasRequestMainResponse(val Response: List<SaveVasRequest>)
