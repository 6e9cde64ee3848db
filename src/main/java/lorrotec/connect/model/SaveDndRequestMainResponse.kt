/*
 * Gson maps the JSON "Response" array into a list of SaveDndResponse records.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class SaveDndRequestMainResponse(@SerializedName("Response") val response: List<SaveDndResponse>)
