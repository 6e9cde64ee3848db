/*
 * Wraps the list of pack items read from the JSON key "Response".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetDodPacksMainResponse(
    @SerializedName("Response") val response: List<GetDodPacks>
)
