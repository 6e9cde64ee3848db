package lorrotec.connect.model

/**
 * Callers should check ResponseCode before reading Response; all three fields are non-null.
 */
data class GetAppsVideoMainResponse(
        val Response: List<GetAppsVideo>,
        val ResponseCode: String,
        val ResponseMsg: String
)
