/*
 * Wraps only the bill history list, which Gson reads from the JSON key "Response".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetBillHistoryMainResponse(
    @SerializedName("Response") val response: List<GetBillHistoryResponse>
)
