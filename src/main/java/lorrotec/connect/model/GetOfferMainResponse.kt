package lorrotec.connect.model

/**
 * Offer entries with a response code and message; the list may be empty.
 */
data class GetOfferMainResponse(
    val Response: List<GetOfferDetail>,
    val ResponseCode: String,
    val ResponseMsg: String
)
