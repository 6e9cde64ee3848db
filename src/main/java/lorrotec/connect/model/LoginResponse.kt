/*
 * Carries one login result: response code and message, user and subscriber ids, status, OTP, task
 * id and directory number.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads each annotated property from the named JSON key; RESP_MSG and userID have no
 * annotation, so they match their property names by default.
 */
data class LoginResponse(@SerializedName("RESP_CODE") val resP_CODE : String,val RESP_MSG : String
                       ,val  userID:String, @SerializedName("DN_STATUS") val dN_STATUS:String,@SerializedName("TD_OTP") val tD_OTP:String,@SerializedName("TASK_UID") val tasK_UID:String,@SerializedName("MESSAGE") val message:String,
                         @SerializedName("SUBS_UID") val subS_UID:String,@SerializedName("Directory_no") val directory_no:String)
