package lorrotec.connect.model

/**
 * Property names must match the JSON keys exactly, so keep the capitalised Response.
 */
data class RegistrationDetailsMainResponse (
    val Response : List<RegistrationDetails>
)
