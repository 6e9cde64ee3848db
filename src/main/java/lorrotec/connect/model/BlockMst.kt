package lorrotec.connect.model

/**
 * Data class, so equality and hashCode compare all four string fields; none may be null.
 */
data class BlockMst (
    val BLOCK_CODE: String,
    val CODE: String,
    val DESCRIPTION: String,
    val IDENTIFIER: String
)
