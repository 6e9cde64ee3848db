/*
 * Wraps a list of HomeImagesPrepaid items that Gson reads from the "Response" key.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class PrepaidHomeImgesMainResponse(
    @SerializedName("Response") val response: List<HomeImagesPrepaid>
)
