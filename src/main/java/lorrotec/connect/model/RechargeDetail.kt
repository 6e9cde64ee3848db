/*
 * Describes one recharge plan with every field as a string, price and validity included; it is
 * Serializable, so whole instances can go through Java serialization.
 */
package lorrotec.connect.model

import java.io.Serializable

data class RechargeDetail(
    val BENEFITS: String,
    val PACK_TYPE: String,
    val PLAN_CODE: String,
    val PLAN_DESC: String,
    val PLAN_VALIDITY: String,
    val PRICE: String,
    val RESP_CODE: String,
    val RESP_MSG: String
):Serializable
