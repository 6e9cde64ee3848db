package lorrotec.connect.model

/**
 * The Response list may be empty; indexing its first element then throws.
 */
data class GenerateOTPMainResponse(
    val Response: List<GenerateOTP>
)
