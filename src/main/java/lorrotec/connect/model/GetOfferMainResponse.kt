/*
 * The "Response" array becomes GetOfferDetail items, while ResponseMsg binds to a JSON key spelled
 * exactly "ResponseMsg".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetOfferMainResponse(
    @SerializedName("Response") val response: List<GetOfferDetail>,
    @SerializedName("ResponseCode") val responseCode: String,
    val ResponseMsg: String
)
