/*
 * Gson maps the reply's "Response" JSON array into a list of GetProfileData.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetProfileMainResponse (
    @SerializedName("Response") val response: List<GetProfileData>
)
