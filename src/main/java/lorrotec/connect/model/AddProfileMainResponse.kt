package lorrotec.connect.model

/**
 * Wraps the list of results under the key Response.
 */
data class AddProfileMainResponse(val Response: List<AddProfile>)
