package lorrotec.connect.model

/**
 * Wraps the complaint rows; Response entries carry per-item flag and message.
 */
data class GetComplaintProcessMainResponse(
    val Response: List<GetComplaintProcess>,
    val ResponseCode: String,
    val ResponseMsg: String
)
