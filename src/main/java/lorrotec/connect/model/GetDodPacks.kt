/*
 * Single pack item of five String properties, including its own response code and message.
 */
package lorrotec.connect.model

data class GetDodPacks(
    val AMOUNT: String,
    val DOD_CODE: String,
    val DOD_DESCRIPTION: String,
    val RESP_CODE: String,
    val RESP_MSG: String
)
