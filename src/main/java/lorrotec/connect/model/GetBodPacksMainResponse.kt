/*
 * Wraps a list of GetBodPacks entries under a single Response property.
 */
package lorrotec.connect.model

data class GetBodPacksMainResponse(
    val Response: List<GetBodPacks>
)
