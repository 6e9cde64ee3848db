/*
 * Wraps the login reply, whose JSON "Response" key holds a list of LoginResponse entries.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class LoginDetailResponse(@SerializedName("Response") val response:List<LoginResponse>)
