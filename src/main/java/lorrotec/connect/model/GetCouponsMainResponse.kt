/*
 * Wraps a coupon list reply; the unannotated ResponseMsg is matched by Gson under its exact
 * property name.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetCouponsMainResponse(
    @SerializedName("ResponseCode") val responseCode: String,
    val ResponseMsg: String,
    @SerializedName("Response") var response: List<GetCoupons>
)
