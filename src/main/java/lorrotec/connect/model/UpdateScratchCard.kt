/*
 * Holds the code and message for one scratch card update result.
 */
package lorrotec.connect.model

data class UpdateScratchCard (
    val RESP_CODE : String,
    val RESP_MSG : String
)
