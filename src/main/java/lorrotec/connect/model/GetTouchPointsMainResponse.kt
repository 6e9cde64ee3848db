/*
 * Wraps touch points under the JSON key Response; parsed items stay unmanaged until they are
 * copied into Realm.
 */
package lorrotec.connect.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetTouchPointsMainResponse(

        @SerializedName("Response")

        @Expose

        var response: List<GetTouchPoints>
)
