package lorrotec.connect.model

/**
 * Response is non-null; an empty list means no records were returned.
 */
data class TDMainResponse(val Response :List<TDResponse>)
