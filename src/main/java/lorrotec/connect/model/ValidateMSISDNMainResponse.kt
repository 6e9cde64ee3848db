package lorrotec.connect.model

/**
 * Response is a list of SearchResponse and may hold zero, one or many entries.
 */
data class ValidateMSISDNMainResponse(
    val Response: List<SearchResponse>
)
