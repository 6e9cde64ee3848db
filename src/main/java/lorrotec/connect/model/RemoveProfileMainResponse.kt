/*
 * Gson model mapping a JSON "Response" array to RemoveProfile entries.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class RemoveProfileMainResponse(
    @SerializedName("Response") val response : List<RemoveProfile>
)
