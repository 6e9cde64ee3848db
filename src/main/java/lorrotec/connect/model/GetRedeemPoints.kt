/*
 * Holds an error code, description and message, one entry of GetRedeemPointsMainResponse.
 */
package lorrotec.connect.model

data class GetRedeemPoints(
    val errCode: String,
    val errDesc: String,
    val errMsg: String
)
