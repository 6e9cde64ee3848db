/*
 * With no annotations, JSON keys map by exact property name: Response, ResponseCode, ResponseMsg.
 */
package lorrotec.connect.model

data class GetTDDATA(
        val Response: List<TDLISTResponse>,
        val ResponseCode: String,
        val ResponseMsg: String
)
