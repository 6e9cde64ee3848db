package lorrotec.connect.model

/**
 * Response is var and may be replaced wholesale; codes stay fixed.
 */
data class GetCouponsMainResponse(
    val ResponseCode: String,
    val ResponseMsg: String,
    var Response: List<GetCoupons>
)
