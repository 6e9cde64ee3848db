package lorrotec.connect.model

/**
 * Code and message are both strings, so callers compare ResponseCode by text, not number.
 */
data class RatingMainResponse(
    val ResponseCode: String,
    val ResponseMsg: String
)
