/*
 * Maps the JSON keys Response, ResponseCode and ResponseMsg onto camel-case properties; the
 * FLTDataResponse list is mutable.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetFLTData(
    @SerializedName("Response") val response: MutableList<FLTDataResponse>,
    @SerializedName("ResponseCode") val responseCode: String,
    @SerializedName("ResponseMsg") val responseMsg: String
)
