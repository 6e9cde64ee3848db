/*
 * Envelope holding a mutable FupLimitData list with an overall response code and message.
 */
package lorrotec.connect.model

data class GetFupLimitCheck(
    val Response: MutableList<FupLimitData>,
    val ResponseCode: String,
    val ResponseMsg: String
)
