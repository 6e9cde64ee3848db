/*
 * Maps the JSON key Response to a list of ImageResponse entries.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class SelectedImageDetailsMainResponse(
    @SerializedName("Response") val response: List<ImageResponse>
)
