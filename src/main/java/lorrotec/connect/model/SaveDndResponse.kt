/*
 * Holds one DND result; Gson maps the upper-case keys REQ_ID, RESP_CODE and RESP_MSG onto these
 * properties.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class SaveDndResponse(@SerializedName("REQ_ID") val rEQ_ID:String,@SerializedName("RESP_CODE") val rESP_CODE:String,@SerializedName("RESP_MSG") val rESP_MSG:String)
