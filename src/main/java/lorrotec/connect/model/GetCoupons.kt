/*
 * Holds one coupon; without annotations, each field is matched by its exact property name.
 */
package lorrotec.connect.model

data class GetCoupons(
    var COUPON_NO: String,
    var COMPANY_CODE: String,
    var ACTIVATION_DATE: String,
    var COUPON_DES: String,
    var SR_NO: String
)
