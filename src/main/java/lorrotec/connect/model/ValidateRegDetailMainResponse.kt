package lorrotec.connect.model

/**
 * Response may be empty, so check before reading the first ValidateDetail.
 */
data class ValidateRegDetailMainResponse(val Response: List<ValidateDetail>)
