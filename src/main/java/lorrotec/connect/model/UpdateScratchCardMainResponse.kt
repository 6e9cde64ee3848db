/*
 * Unwraps the JSON Response array into a list of scratch card results.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class UpdateScratchCardMainResponse (
    @SerializedName("Response") val response : List<UpdateScratchCard>
)
