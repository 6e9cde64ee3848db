package lorrotec.connect.model

/**
 * Property names match the payload's keys exactly, so renaming one breaks mapping.
 */
data class GetComplaintProcess(
    val RESP_FAULT_ID: String,
    val RESP_FLAG: String,
    val RESP_MESSAGE: String
)
