package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

/**
 * Preference data
 *
 */
data class PrefMst(
    @SerializedName("BLOCK_CODE") val bLOCK_CODE: String,
    @SerializedName("CODE") val cODE: String,
    @SerializedName("DESCRIPTION") val dESCRIPTION: String,
    @SerializedName("IDENTIFIER") val iDENTIFIER: String,
    val status: Boolean
)
