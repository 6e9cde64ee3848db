/*
 * Describes one mode entry; Gson maps the JSON key IDENTIFIER onto the differently cased
 * iDENTIFIER property.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class ModeMst (
        val BLOCK_CODE: String,
        val CODE: String,
        val DESCRIPTION: String,
        @SerializedName("IDENTIFIER") val iDENTIFIER: String,
        val status: Boolean
)
