/*
 * Gson target for a reply whose "Response" array holds ZeeFiveStatus items, alongside
 * "ResponseCode" and "ResponseMsg" strings.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetMultiplePlanDetails(
    @SerializedName("Response") val response: List<ZeeFiveStatus>,
    @SerializedName("ResponseCode") val responseCode: String,
    @SerializedName("ResponseMsg") val responseMsg: String
)
