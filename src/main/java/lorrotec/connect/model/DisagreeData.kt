/*
 * Holds one response item: a complaint id with a result code and message.
 */
package lorrotec.connect.model

data class DisagreeData(val COMPLAINT_ID:String,
                        val RESP_CODE:String,
                        val RESP_MSG:String)
