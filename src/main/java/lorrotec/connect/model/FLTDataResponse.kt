/*
 * Holds one service-order record that Gson decodes, with every field kept as a String.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class FLTDataResponse(
    @SerializedName("CHARGES") val cHARGES: String,
    val CLOSURE_CODE: String,
    val COMPLAINT_UID: String,
    @SerializedName("DESCRIPTIONS") val dESCRIPTIONS: String,
    val FLOW_TYPE: String,
    val IS_ACTIVE: String,
    val OTP_CODE: String,
    val OTP_VERIFIED: String,
    val SERVICE_ORDER_NO: String,
    val STAGE_CODE: String,
    val SUBSCRIBER_UID: String,
    val TASK_UID: String,
    @SerializedName("WARRANTY_PERIOD") val wARRANTY_PERIOD: String,
    val WORKFLOW_TYPE: String
)
