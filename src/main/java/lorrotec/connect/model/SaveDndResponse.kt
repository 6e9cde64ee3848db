package lorrotec.connect.model

/**
 * All three fields are non-null Strings; equality compares REQ_ID, RESP_CODE and RESP_MSG
 * together.
 */
data class SaveDndResponse(val REQ_ID:String,val RESP_CODE:String,val RESP_MSG:String)
