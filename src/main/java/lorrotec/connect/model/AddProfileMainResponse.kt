/*
 * Gson maps the JSON key Response to a list of AddProfile code and message entries.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class AddProfileMainResponse(@SerializedName("Response") val response: List<AddProfile>)
