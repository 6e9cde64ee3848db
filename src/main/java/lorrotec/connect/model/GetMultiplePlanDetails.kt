package lorrotec.connect.model

/**
 * Plan status entries plus a response code and message, all non-null.
 */
data class GetMultiplePlanDetails(
    val Response: List<ZeeFiveStatus>,
    val ResponseCode: String,
    val ResponseMsg: String
)
