/*
 * Gson reads a login check reply into this: the Response key fills the ValidateLoginNumber list,
 * while ResponseMsg binds by its own property name.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class validateLoginDetialsData(@SerializedName("Response") val response:List<ValidateLoginNumber>,
                                    @SerializedName("ResponseCode") val responseCode:String,
                                    val ResponseMsg:String)
