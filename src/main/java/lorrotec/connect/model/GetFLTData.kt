package lorrotec.connect.model

/**
 * Response is mutable, so callers can edit the list in place.
 */
data class GetFLTData(
    val Response: MutableList<FLTDataResponse>,
    val ResponseCode: String,
    val ResponseMsg: String
)
