/*
 * Holds the two mutable lists of recharge and subscriber detail records.
 */
package lorrotec.connect.model

data class PrepaidDnValidationMainResponse(
    val RechargeDetails: MutableList<RechargeDetail>,
    val SubscriberDetails: MutableList<SubscriberDetail>
)
