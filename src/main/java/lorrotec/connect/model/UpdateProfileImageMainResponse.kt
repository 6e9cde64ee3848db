/*
 * Unwraps the JSON Response array into a list of image-update results.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class UpdateProfileImageMainResponse (
    @SerializedName("Response") val response : List<UpdateProfileImage>
)
