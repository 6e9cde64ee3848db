package lorrotec.connect.model

/**
 * This wrapper holds only the history list, with no response code or message.
 */
data class GetComplaintHistoryMainResponse(val Response: MutableList<lorrotec.connect.model.GetComplaintHistory>)
