/*
 * Pairs a category id with a status, both held as mutable strings.
 */
package lorrotec.connect.model

data class StatusData(
    var catId: String,
    var status: String
)
