/*
 * Gson maps the JSON "Response" array into a list of SaveVasRequest results.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class SaveVasRequestMainResponse(@SerializedName("Response") val response: List<SaveVasRequest>)
