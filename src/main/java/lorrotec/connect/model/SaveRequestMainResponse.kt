/*
 * Gson maps the JSON "Response" array into a list of SaveRequest results.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class SaveRequestMainResponse(@SerializedName("Response") val response: List<SaveRequest>)
