/*
 * Gson-mapped reply holding a list of ResponseNew items plus the ResponseCode and ResponseMsg
 * strings.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetCityLead(@SerializedName("Response") val response : MutableList<lorrotec.connect.model.ResponseNew>, @SerializedName("ResponseCode") val responseCode: String,@SerializedName("ResponseMsg") val responseMsg : String)
