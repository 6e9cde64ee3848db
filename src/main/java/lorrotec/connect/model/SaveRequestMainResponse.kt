package lorrotec.connect.model

/**
 * Read-only List wrapper; callers must handle an empty Response before indexing.
 */
data class SaveRequestMainResponse(val Response: List<SaveRequest>)
