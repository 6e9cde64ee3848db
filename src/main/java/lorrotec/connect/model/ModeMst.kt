package lorrotec.connect.model

/**
 * Field names keep their uppercase key spelling, except status, which is lowercase; rename none of
 * them.
 */
data class ModeMst (
        val BLOCK_CODE: String,
        val CODE: String,
        val DESCRIPTION: String,
        val IDENTIFIER: String,
        val status: Boolean
)
