/*
 * Gson maps the JSON key "Response" to a list of GetHomeScreen items, and fills iconDetails from a
 * key of the same name.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetHomeScreenMainResponse(
    @SerializedName("Response") val response: List<GetHomeScreen>,
    val iconDetails: List<IconDetail>
)
