package lorrotec.connect.model

/**
 * Wraps the list under the key Response, so the property name must stay exactly as written.
 */
data class GetPaymentHistoryMainResponse(
        val Response: List<GetPaymentHistory>
)
