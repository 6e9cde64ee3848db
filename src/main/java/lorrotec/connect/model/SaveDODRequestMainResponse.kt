/*
 * Gson model mapping a JSON "Response" array to SaveDODRequest entries.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class SaveDODRequestMainResponse(
    @SerializedName("Response") val response: List<SaveDODRequest>
)
