package lorrotec.connect.model

/**
 * Wraps the list under the key Response; an empty list means no packs were returned.
 */
data class GetVasPackMainResponse(
        val Response: List<GetVasPack>
)
