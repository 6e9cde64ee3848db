package lorrotec.connect.model

/**
 * Wraps update results in a list under the capitalised Response name.
 */
data class UpdateScratchCardMainResponse (
    val Response : List<UpdateScratchCard>
)
