/*
 * Holds one payment transaction result read from JSON by Gson. Each property is bound to its exact
 * key by @SerializedName, so renaming a property in Kotlin does not change the key it reads or
 * writes.
 */
package lorrotec.connect.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class paytmData(
        @Expose
        @SerializedName("OrderID")
        val OrderID:String,
        @Expose
        @SerializedName("Transaction_ID")
        val Transaction_ID:String,
        @Expose
        @SerializedName("txn_status")
        val txn_status:String,
        @Expose
        @SerializedName("txn_msg")
        val txn_msg:String,
        @Expose
        @SerializedName("bankCode")
        val bankCode:String,
        @Expose
        @SerializedName("bankTransId")
        val bankTransId:String,
        @Expose
        @SerializedName("tpsl_txn_time")
        val tpsl_txn_time:String,
        @Expose
        @SerializedName("finalResp")
        val finalResp:String
)
