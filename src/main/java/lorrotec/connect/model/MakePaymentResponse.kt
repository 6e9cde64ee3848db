package lorrotec.connect.model

/**
 * Groups several MakePaymentPay results into one list under the Response property.
 */
data class MakePaymentResponse(

        val Response: List<MakePaymentPay>
)
