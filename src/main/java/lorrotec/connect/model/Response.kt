/*
 * Gson model reading one nested QueryResponse object from the "QueryResponse" key.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class Response (
    @SerializedName("QueryResponse") val queryResponse: QueryResponse
)
