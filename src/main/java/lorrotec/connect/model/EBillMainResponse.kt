/*
 * Wraps the EBill list found under the JSON key Response, mapped to response.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class EBillMainResponse(@SerializedName("Response") val response:List<EBill>)
