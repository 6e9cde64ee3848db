/*
 * Holds one record of a Gson-parsed reply, with each upper-case JSON key bound by @SerializedName
 * to its property.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

/**
 * All nine values, including DATA_PUSH_DATE and RESP_CODE, stay as raw strings, and nothing here
 * parses or checks them.
 */
data class GetNDCREsponse(
    @SerializedName("CRMNO") val cRMNO: String,
    @SerializedName("DATA_PUSH_DATE") val dATA_PUSH_DATE: String,
    @SerializedName("DATA_PUSH_STATUS") val dATA_PUSH_STATUS: String,
    @SerializedName("DLT_CATEGORY") val dLT_CATEGORY: String,
    @SerializedName("NDNC_CATEGORY") val nDNC_CATEGORY: String,
    @SerializedName("PTYPE") val pTYPE: String,
    @SerializedName("RESP_CODE") val rESP_CODE: String,
    @SerializedName("RESP_MSG") val rESP_MSG: String,
    @SerializedName("RMODE") val rMODE: String
)
