package lorrotec.connect.model

/**
 * Same fields as BlockMst plus status; being separate types, the two never compare equal.
 */
data class CatMst (
    val BLOCK_CODE: String,
    val CODE: String,
    val DESCRIPTION: String,
    val IDENTIFIER: String,
    val status: Boolean
)
