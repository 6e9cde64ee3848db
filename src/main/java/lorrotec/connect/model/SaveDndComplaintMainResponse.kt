/*
 * Wraps a response body whose "Response" property holds an ArrayList of SaveDndComplaint entries.
 */
package lorrotec.connect.model

data class SaveDndComplaintMainResponse(val Response: ArrayList<SaveDndComplaint>)
