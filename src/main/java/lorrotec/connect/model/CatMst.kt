/*
 * Under Gson's default naming, upper-case properties and status bind to same-named keys; only
 * IDENTIFIER is annotated.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class CatMst (
    val BLOCK_CODE: String,
    val CODE: String,
    val DESCRIPTION: String,
    @SerializedName("IDENTIFIER") val iDENTIFIER: String,
    val status: Boolean
)
