/*
 * Wraps the list of SearchResponse items read from the JSON key "Response".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class ValidateMSISDNMainResponse(
    @SerializedName("Response") val response: List<SearchResponse>
)
