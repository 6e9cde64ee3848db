/*
 * Combines a validateOtp list with the top-level response code and message from the same JSON
 * object.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class ValidateWithOtpData(val Response: List<validateOtp>,
                               @SerializedName("ResponseCode") val responseCode: String,
                               @SerializedName("ResponseMsg") val responseMsg: String
)
