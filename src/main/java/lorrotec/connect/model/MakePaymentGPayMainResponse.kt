/*
 * Wraps a GPay payment reply whose Response list holds MakePaymentGPay results.
 */
package lorrotec.connect.model

data class MakePaymentGPayMainResponse(val Response: List<MakePaymentGPay>)
