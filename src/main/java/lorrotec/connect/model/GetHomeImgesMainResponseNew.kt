/*
 * Wraps the list of GetHomeImgesNew that Gson reads from the JSON key "Response".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetHomeImgesMainResponseNew(
    @SerializedName("Response") val response: List<GetHomeImgesNew>
)
