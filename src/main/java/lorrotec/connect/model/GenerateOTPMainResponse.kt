/*
 * Wraps the list under JSON key Response, mapped to a lowercase property.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GenerateOTPMainResponse(
    @SerializedName("Response") val response: List<GenerateOTP>
)
