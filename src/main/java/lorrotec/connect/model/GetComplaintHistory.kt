/*
 * Complaint history record; unannotated, so Gson matches JSON keys to these exact names.
 */
package lorrotec.connect.model

data class GetComplaintHistory(val CLOSE_DATE: String,val DESCRIPTION: String,val ID: String,val OPEN_DATE: String,val RESP_CODE: String,
                               val RESP_MSG: String,val STATUS:String)
