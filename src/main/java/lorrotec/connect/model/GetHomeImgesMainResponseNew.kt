package lorrotec.connect.model

/**
 * Mirrors GetHomeImgesMainResponse but holds GetHomeImgesNew items, so the two cannot be swapped.
 */
data class GetHomeImgesMainResponseNew(
    val Response: List<GetHomeImgesNew>
)
