/*
 * Gson target whose JSON "Response" array becomes a list of GetNDCREsponse records.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetNDCMainResponse(
    @SerializedName("Response") val response: List<GetNDCREsponse>
)
