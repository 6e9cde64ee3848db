/*
 * Wraps a parsed reply that lists TdList items under the JSON key Response.
 */
package lorrotec.connect.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetTdList(

        @SerializedName("Response")
        @Expose
        val response: List<TdList>
)
