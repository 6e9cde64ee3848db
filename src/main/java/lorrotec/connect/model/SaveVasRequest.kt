/*
 * Holds one VAS result as a response code string and a message string.
 */
package lorrotec.connect.model

data class SaveVasRequest(val RESP_CODE:String,val RESP_MSG:String)
