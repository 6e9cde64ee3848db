/*
 * Holds one Gson-deserialized record whose four string properties map to upper-case JSON keys
 * through annotations.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class BlockMst (
    @SerializedName("BLOCK_CODE") val bLOCK_CODE: String,
    @SerializedName("CODE") val cODE: String,
    @SerializedName("DESCRIPTION") val dESCRIPTION: String,
    @SerializedName("IDENTIFIER") val iDENTIFIER: String
)
