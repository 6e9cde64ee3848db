/*
 * Holds one result as an error message string and an outcome string.
 */
package lorrotec.connect.model

data class SaveRequest(val err_msg:String,val outResult:String)
