/*
 * Without annotations, Gson matches the JSON keys "PATH" and "WEB_LINK" directly by property name.
 */
package lorrotec.connect.model

data class GetOfferDetail(
    val PATH: String,
    val WEB_LINK: String
)
