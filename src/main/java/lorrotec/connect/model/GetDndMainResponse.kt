/*
 * Carries the full reply for Dnd settings: six master lists, each under its own JSON key, plus the
 * reply's code and message.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class GetDndMainResponse(
    @SerializedName("BlockMst") val blockMst: List<BlockMst>,
    @SerializedName("CatMst") val catMst: List<CatMst>,
    @SerializedName("DayMst") val dayMst: List<DayMst>,
    @SerializedName("ModeMst") val modeMst: List<ModeMst>,
    @SerializedName("PrefMst") val prefMst: List<PrefMst>,
    @SerializedName("ResponseCode") val responseCode: String,
    val ResponseMsg: String,
    @SerializedName("TimeMst") val timeMst: List<TimeMst>
)
