package lorrotec.connect.model

/**
 * CITY and CITY_CODE are read verbatim from upper-case response keys.
 */
data class ResponseNew (
    val CITY : String,
    val CITY_CODE : String
)
