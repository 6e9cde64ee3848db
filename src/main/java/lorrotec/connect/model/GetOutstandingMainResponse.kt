/*
 * Gson fills Response from a JSON array keyed "Response", and each element becomes a
 * GetOutstanding.
 */
package lorrotec.connect.model

data class GetOutstandingMainResponse(
    val Response: List<GetOutstanding>
)
