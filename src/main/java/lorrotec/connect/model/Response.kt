package lorrotec.connect.model

/**
 * The property name must stay QueryResponse to match the incoming key.
 */
data class Response (
    val QueryResponse: QueryResponse
)
