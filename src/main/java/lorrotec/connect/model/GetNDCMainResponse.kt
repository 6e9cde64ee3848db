package lorrotec.connect.model

/**
 * Holds only a list of GetNDCREsponse entries, which may be empty.
 */
data class GetNDCMainResponse(
    val Response: List<GetNDCREsponse>
)
