/*
 * City name read from JSON key "CITY", while CITY_CODE uses its field name.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class ResponseNew (
    @SerializedName("CITY") val cITY : String,
    val CITY_CODE : String
)
