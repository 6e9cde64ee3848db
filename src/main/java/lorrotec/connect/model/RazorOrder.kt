/*
 * Holds an order's amount, currency, receipt and capture flag, all reassignable.
 */
package lorrotec.connect.model

data class RazorOrder(
        var amount: Int,
        var currency: String = "INR",
        var receipt: String,
        var payment_capture: Boolean
)
