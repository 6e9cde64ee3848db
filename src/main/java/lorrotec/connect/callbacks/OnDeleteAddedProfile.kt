/*
 * Callback asking to delete the added profile identified by dn_no.
 */
package lorrotec.connect.callbacks

interface OnDeleteAddedProfile {
    fun onDelete(dn_no : String)
}
