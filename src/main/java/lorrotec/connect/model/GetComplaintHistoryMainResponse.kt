/*
 * Wraps the JSON "Response" array as a list of complaint history records.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetComplaintHistoryMainResponse(@SerializedName("Response") val response: MutableList<lorrotec.connect.model.GetComplaintHistory>)
