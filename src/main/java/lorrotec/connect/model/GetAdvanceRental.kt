/*
 * Decodes a Response list of AdvanceRental items together with its ResponseCode and ResponseMsg
 * strings.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetAdvanceRental(
    @SerializedName("Response") val response: List<AdvanceRental>,
    @SerializedName("ResponseCode") val responseCode: String,
    @SerializedName("ResponseMsg") val responseMsg: String
)
