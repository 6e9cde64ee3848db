package lorrotec.connect.model

/**
 * Every field is a non-null String, so Charges, DAYS and KEY_QTY must be parsed before any
 * arithmetic.
 */
data class GetVasPack(
        val A_PLAN_CODE: String ,
        val A_PLAN_DESC: String,
        val Charges: String,
        val DAYS: String,
        val KEY_QTY: String,
        val PACK_TYPE: String,
        val imagePath:String,
        val RESP_CODE: String,
        val RESP_MSG: String
)
