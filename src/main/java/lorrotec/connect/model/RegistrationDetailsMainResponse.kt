/*
 * Gson model mapping a JSON "Response" array to RegistrationDetails entries.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class RegistrationDetailsMainResponse (
    @SerializedName("Response") val response : List<RegistrationDetails>
)
