/*
 * Three annotated properties read upper-case or capitalized JSON keys; KEY_QTY and imagePath bind
 * by their own names.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class CustomListItemsData(
        @SerializedName("A_PLAN_DESC") var a_PLAN_DESC: String,
        @SerializedName("Charges") var charges: String,
        var KEY_QTY: String,
        @SerializedName("A_PLAN_CODE") var a_PLAN_CODE: String,
        var imagePath: String
)
