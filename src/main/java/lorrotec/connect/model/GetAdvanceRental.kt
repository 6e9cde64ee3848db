package lorrotec.connect.model

/**
 * Pairs a status code and message with an AdvanceRental list, all non-null.
 */
data class GetAdvanceRental(
    val Response: List<AdvanceRental>,
    val ResponseCode: String,
    val ResponseMsg: String
)
