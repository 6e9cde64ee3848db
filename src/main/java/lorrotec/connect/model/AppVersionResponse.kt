package lorrotec.connect.model

/**
 * Response arrives as a single string, not a list.
 */
data class AppVersionResponse(val Response : String)
