package lorrotec.connect.model

/**
 * Response is mutable, so callers may change the list in place.
 */
data class GetComplaintMainResponse(val Response: MutableList<lorrotec.connect.model.GetComplaint>, val ResponseCode: String, val ResponseMsg : String)
