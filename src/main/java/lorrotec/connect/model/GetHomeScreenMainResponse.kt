package lorrotec.connect.model

/**
 * Holds home screen entries and icon details as two separate, non-null lists.
 */
data class GetHomeScreenMainResponse(
    val Response: List<GetHomeScreen>,
    val iconDetails: List<IconDetail>
)
