/*
 * Holds only the ResponseCode and ResponseMsg status pair, with no other payload.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class SendReferFriendMainResponse(
    @SerializedName("ResponseCode") val responseCode: String,
    @SerializedName("ResponseMsg") val responseMsg: String
)
