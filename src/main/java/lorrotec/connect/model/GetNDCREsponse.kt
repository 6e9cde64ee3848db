package lorrotec.connect.model

/**
 * Every field is a non-null String, including the codes and push date.
 */
data class GetNDCREsponse(
    val CRMNO: String,
    val DATA_PUSH_DATE: String,
    val DATA_PUSH_STATUS: String,
    val DLT_CATEGORY: String,
    val NDNC_CATEGORY: String,
    val PTYPE: String,
    val RESP_CODE: String,
    val RESP_MSG: String,
    val RMODE: String
)
