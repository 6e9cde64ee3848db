package lorrotec.connect.model

/**
 * Response holds the scratch records; check ResponseCode before trusting them, since an empty list
 * is still valid.
 */
data class ScratchDetailsMainResponse(
    val Response: List<ScratchDetails>,
    val ResponseCode: String,
    val ResponseMsg: String
)
