/*
 * The JSON key Response fills the ScratchDetails list, while the unannotated ResponseMsg binds
 * under its own property name.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class ScratchDetailsMainResponse(
    @SerializedName("Response") val response: List<ScratchDetails>,
    @SerializedName("ResponseCode") val responseCode: String,
    val ResponseMsg: String
)
