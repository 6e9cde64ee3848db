/*
 * Holds one VOD result as an error message string and an outcome string.
 */
package lorrotec.connect.model

data class SaveVODRequest(val err_msg:String,val outResult:String)
