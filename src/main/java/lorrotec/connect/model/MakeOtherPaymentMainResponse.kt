/*
 * Wraps an other-payment reply whose Response list holds MakeOtherPayment results.
 */
package lorrotec.connect.model

data class MakeOtherPaymentMainResponse(val Response:List<MakeOtherPayment>)
