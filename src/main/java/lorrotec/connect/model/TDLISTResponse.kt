/*
 * Carries one account record parsed from JSON by Gson, with subscriber, plan, address and task
 * details all held as strings.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class TDLISTResponse(
    val ACCOUNT_NO: String,
    @SerializedName("BILLING_ADDRESS") val bILLING_ADDRESS: String,
    val CITY: String,
    val CONTACT_PHONENO: String,
    val CON_TYPE: String,
    val CPE: String,
    val CUSTOMER_TYPE: String,
    val CUST_CATEGORY: String,
    val DATE_OF_BIRTH: String,
    val DN: String,
    val DN_STATUS: String,
    val EMAIL_ID: String,
    val KIN_NAME: String,
    val KIN_TYPE: String,
    val NAME: String,
    val OPEN_DATE: String,
    val PARENT_NO: String,
    val PLAN_CODE: String,
    val PLAN_NAME: String,
    @SerializedName("RENTAL") val rENTAL: String,
    @SerializedName("SAF_CODE") val sAF_CODE: String,
    val SERVICE: String,
    val SERVICE_ADDRESS: String,
    val SUBSCRIBER_UID: String,
    val SUBS_ACT_NO: String,
    val TOP_UP: String,
    val ZONE: String,
    @SerializedName("TASK_UID") val tASK_UID: String,
    val TEXT_MSG: String,
    val SERVICE_TYPE: String,
    val WORKFLOW_DES: String
)
