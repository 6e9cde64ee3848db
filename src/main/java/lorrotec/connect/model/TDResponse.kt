/*
 * Gson maps the RESP_CODE and RESP_MSG keys onto two string fields.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class TDResponse (
    @SerializedName("RESP_CODE") val rESP_CODE : String,
    @SerializedName("RESP_MSG") val rESP_MSG : String
)
