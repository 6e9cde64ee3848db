/*
 * Envelope holding a mutable DataNext list with an overall response code and message.
 */
package lorrotec.connect.model

data class GetHelpNextLevelData(
    val Response: MutableList<DataNext>,
    val ResponseCode: String,
    val ResponseMsg: String
)
