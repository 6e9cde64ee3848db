/*
 * Wraps the payment-history list that arrives under the JSON key "Response".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetPaymentHistoryMainResponse(
        @SerializedName("Response") val response: List<GetPaymentHistory>
)
