/*
 * Holds one status string that Gson maps from the JSON key "Status".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class QueryResponse(
    @SerializedName("Status") val status: String
)
