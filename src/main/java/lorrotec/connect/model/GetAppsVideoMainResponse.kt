/*
 * Wraps a video list response; Gson maps the capitalised JSON keys onto these lowercase
 * properties.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetAppsVideoMainResponse(
        @SerializedName("Response") val response: List<GetAppsVideo>,
        @SerializedName("ResponseCode") val responseCode: String,
        @SerializedName("ResponseMsg") val responseMsg: String
)
