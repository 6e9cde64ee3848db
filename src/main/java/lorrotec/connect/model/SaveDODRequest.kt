/*
 * Entry in SaveDODRequestMainResponse, holding an error message and an outResult string.
 */
package lorrotec.connect.model

data class SaveDODRequest(
    val err_msg : String,
    val outResult : String
)
