/*
 * Gson renames three keys, while DESCRIPTION and status still bind by their own field names.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class TimeMst (

    @SerializedName("BLOCK_CODE") val bLOCK_CODE : String,
    @SerializedName("CODE") val cODE : String,
    val DESCRIPTION : String,
    @SerializedName("IDENTIFIER") val iDENTIFIER : String,
    val status : Boolean
)
