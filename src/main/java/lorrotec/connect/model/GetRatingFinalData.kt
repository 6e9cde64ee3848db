/*
 * Pairs a question ID with feedback text; Gson writes QID under the key "qID".
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetRatingFinalData(@SerializedName("qID") var QID: String, var feedBack: String)
