/*
 * Entry in SaveBODRequestMainResponse, holding an error message and an outResult string.
 */
package lorrotec.connect.model

data class SaveBODRequest(
    val err_msg : String,
    val outResult : String
)
