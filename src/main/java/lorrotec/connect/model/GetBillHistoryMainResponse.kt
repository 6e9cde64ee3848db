package lorrotec.connect.model

/**
 * Only the Response list is mapped here; any other keys in the JSON are not read into this class.
 */
data class GetBillHistoryMainResponse(
    val Response: List<GetBillHistoryResponse>
)
