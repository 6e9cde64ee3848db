package lorrotec.connect.model

/**
 * Response is a read-only List; it may be empty, so check before taking an element.
 */
data class ChangePasswordResponse(
        val Response:  List<ChangePassword>
)
