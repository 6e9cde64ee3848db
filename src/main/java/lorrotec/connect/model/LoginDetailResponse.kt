package lorrotec.connect.model

/**
 * The capitalised name Response has to match the wrapper key. The list may be empty, so check it
 * before reading the first element.
 */
data class LoginDetailResponse(val Response:List<LoginResponse>)
