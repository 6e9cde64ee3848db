/*
 * Wraps the status reply as a list of GetDndRequest entries named Response.
 */
package lorrotec.connect.model

data class GetDndRequestStatus(
    val Response: List<GetDndRequest>
)
