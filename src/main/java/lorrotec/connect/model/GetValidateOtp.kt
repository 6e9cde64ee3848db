/*
 * Wraps a reply whose ValidateOtpResponse items sit under the JSON key Response.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetValidateOtp(
        @SerializedName("Response") val response: List<ValidateOtpResponse>
)
