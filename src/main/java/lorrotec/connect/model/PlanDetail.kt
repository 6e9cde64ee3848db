package lorrotec.connect.model

/**
 * Plan detail information
 *
 */
data class PlanDetail(
    val DATA_USAGE_CHARGES: String,
    val DN: String,
    val DOWNSPEED_KBPS: String,
    val FREE_ANTIVIRUS: String,
    val FREE_CALL_VALUE: String,
    val FREE_DATA_TRANSFER: String,
    val FUP: String,
    val ISD_CALLS: String,
    val LOCAL_CALLS: String,
    val PLAN_CODE: String,
    val PLAN_DESC: String,
    val PLAN_NAME: String,
    val RENTAL: String,
    val RESP_CODE: String,
    val RESP_MSG: String,
    val STD_CALLS: String,
    val UPSPEED_KBPS: String,
    val USA_CA_CALL: String
)
