package lorrotec.connect.model

/**
 * The property must stay named Response to match the payload key; it is declared non-null.
 */
data class GetHomeImgesMainResponse(
    val Response: List<GetHomeImges>
)
