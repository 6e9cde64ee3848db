/*
 * Unwraps the JSON Response array into a list of profile-update results.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class UpdateProfileMainResponse (
    @SerializedName("Response") val response : List<UpdateProfileResponse>
)
