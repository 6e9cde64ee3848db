/*
 * Wraps the ValidateDetail list read from the JSON key "Response".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class ValidateRegDetailMainResponse(@SerializedName("Response") val response: List<ValidateDetail>)
