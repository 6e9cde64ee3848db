/*
 * Holds one pack record parsed by Gson. Annotated properties read the quoted JSON keys; the others
 * read keys matching their own names.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetVasPack(
        @SerializedName("A_PLAN_CODE") val a_PLAN_CODE: String ,
        @SerializedName("A_PLAN_DESC") val a_PLAN_DESC: String,
        @SerializedName("Charges") val charges: String,
        val DAYS: String,
        val KEY_QTY: String,
        val PACK_TYPE: String,
        val imagePath:String,
        val RESP_CODE: String,
        val RESP_MSG: String
)
