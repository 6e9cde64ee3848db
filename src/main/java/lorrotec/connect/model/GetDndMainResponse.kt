package lorrotec.connect.model

/**
 * Holds each DND master list separately; names must match payload keys.
 */
data class GetDndMainResponse(
    val BlockMst: List<BlockMst>,
    val CatMst: List<CatMst>,
    val DayMst: List<DayMst>,
    val ModeMst: List<ModeMst>,
    val PrefMst: List<PrefMst>,
    val ResponseCode: String,
    val ResponseMsg: String,
    val TimeMst: List<TimeMst>
)
