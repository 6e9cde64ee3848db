/*
 * Holds one complaint-process result row, its three strings read by Gson from upper-case keys.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetComplaintProcess(
    @SerializedName("RESP_FAULT_ID") val rESP_FAULT_ID: String,
    @SerializedName("RESP_FLAG") val rESP_FLAG: String,
    @SerializedName("RESP_MESSAGE") val rESP_MESSAGE: String
)
