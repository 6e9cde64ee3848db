/*
 * Records one referral request's status, dates, connection type, reason and identifiers, all as
 * strings.
 */
package lorrotec.connect.model

data class ReferHistory(
    val STATUS: String,
    val closure_date: String,
    val conn_type: String,
    val name: String,
    val reason: String,
    val received_date: String,
    val request_id: String,
    val saf_number: String
)
