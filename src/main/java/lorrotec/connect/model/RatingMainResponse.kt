/*
 * Carries a response code and message that Gson maps from "ResponseCode" and "ResponseMsg".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class RatingMainResponse(
    @SerializedName("ResponseCode") val responseCode: String,
    @SerializedName("ResponseMsg") val responseMsg: String
)
