/*
 * Has the same shape as GetTDDATA but holds ResponseTdOtp items, and its keys also map by exact
 * property name.
 */
package lorrotec.connect.model

data class GetTdOtpForAll (
        val Response: List<ResponseTdOtp>,
        val ResponseCode: String,
        val ResponseMsg: String
)
