/*
 * Wraps the complaint-process reply: a list of result rows plus the reply's own code and message
 * strings.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetComplaintProcessMainResponse(
    @SerializedName("Response") val response: List<GetComplaintProcess>,
    @SerializedName("ResponseCode") val responseCode: String,
    @SerializedName("ResponseMsg") val responseMsg: String
)
