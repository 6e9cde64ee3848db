/*
 * Complaint list reply; only responseCode is renamed, the other keys match property names.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetComplaintMainResponse(val Response: MutableList<lorrotec.connect.model.GetComplaint>, @SerializedName("ResponseCode") val responseCode: String, val ResponseMsg : String)
