/*
 * Holds a mutable list of GetSmaashResponse entries in its single Response property.
 */
package lorrotec.connect.model

data class SmaashMainResponse(
    var Response: List<GetSmaashResponse>
)
