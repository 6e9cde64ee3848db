/*
 * Wraps the list found under the JSON key Response, one ChangePassword per entry.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordResponse(
        @SerializedName("Response") val response:  List<ChangePassword>
)
