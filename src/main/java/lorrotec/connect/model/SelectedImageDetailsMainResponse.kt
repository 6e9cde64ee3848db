package lorrotec.connect.model

/**
 * Only a Response list is carried, so there is no ResponseCode to show whether the call succeeded.
 */
data class SelectedImageDetailsMainResponse(
    val Response: List<ImageResponse>
)
