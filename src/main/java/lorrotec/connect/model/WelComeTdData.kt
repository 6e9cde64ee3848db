/*
 * Holds a list of WelComeTdResponse rows along with a response code and message.
 */
package lorrotec.connect.model

data class WelComeTdData(
        val Response: List<WelComeTdResponse>,
        val ResponseCode: String,
        val ResponseMsg: String
)
