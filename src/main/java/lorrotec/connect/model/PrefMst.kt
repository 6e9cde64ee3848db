package lorrotec.connect.model

/**
 * Preference data
 *
 */
data class PrefMst(
    val BLOCK_CODE: String,
    val CODE: String,
    val DESCRIPTION: String,
    val IDENTIFIER: String,
    val status: Boolean
)
