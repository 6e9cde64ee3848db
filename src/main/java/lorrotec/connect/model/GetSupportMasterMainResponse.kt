/*
 * Wraps a parsed JSON reply whose GetSupportMaster records sit under the key Response.
 */
package lorrotec.connect.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetSupportMasterMainResponse(

        @SerializedName("Response")
        @Expose
        var response: List<GetSupportMaster>
)
