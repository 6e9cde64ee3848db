/*
 * Gson target for a reply: the "Response" array becomes ReferHistory items, next to the
 * ResponseCode and ResponseMsg status strings.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetReferHistoryMainResponse (
    @SerializedName("Response") val response: List<ReferHistory>,
    @SerializedName("ResponseCode") val responseCode: String,
    @SerializedName("ResponseMsg") val responseMsg: String
)
