package lorrotec.connect.model

/**
 * Property names match the keys exactly, so renaming Response would break mapping by name.
 */
data class PrepaidHomeImgesMainResponse(
    val Response: List<HomeImagesPrepaid>
)
