/*
 * Gson reads the JSON key Response into this single string field.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(@SerializedName("Response") val response : String)
