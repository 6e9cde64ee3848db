/*
 * Wraps the GetVasPack list that Gson reads from the JSON key Response.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetVasPackMainResponse(
        @SerializedName("Response") val response: List<GetVasPack>
)
