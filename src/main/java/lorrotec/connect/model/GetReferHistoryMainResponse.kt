package lorrotec.connect.model

/**
 * ResponseCode and ResponseMsg sit beside the history list, not inside each entry.
 */
data class GetReferHistoryMainResponse (
    val Response: List<ReferHistory>,
    val ResponseCode: String,
    val ResponseMsg: String
)
