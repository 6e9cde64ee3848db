package lorrotec.connect.model

/**
 * Status is non-nullable String, yet reflective parsers may still leave it null.
 */
data class QueryResponse(
    val Status: String
)
