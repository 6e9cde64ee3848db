package lorrotec.connect.model

/**
 * Wraps the packs list under a property named exactly Response.
 */
data class GetDodPacksMainResponse(
    val Response: List<GetDodPacks>
)
