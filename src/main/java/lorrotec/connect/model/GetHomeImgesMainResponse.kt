/*
 * Wraps the list of GetHomeImges that Gson reads from the JSON key "Response".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetHomeImgesMainResponse(
    @SerializedName("Response") val response: List<GetHomeImges>
)
