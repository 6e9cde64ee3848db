package lorrotec.connect.model

/**
 * Wraps a list of Response objects under the lowercase response property.
 */
data class NewConnectionMainResponse(
        val response: List<Response>
)
