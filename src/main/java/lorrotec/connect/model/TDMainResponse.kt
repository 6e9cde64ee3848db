/*
 * Maps a JSON object's "Response" array into a list of TDResponse.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class TDMainResponse(@SerializedName("Response") val response :List<TDResponse>)
