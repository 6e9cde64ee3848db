/*
 * Groups four usage figures as strings, so callers must parse any numbers.
 */
package lorrotec.connect.model

data class FupLimitData(
    val bandWidth: String,
    val fulLimit: String,
    val remainUsage: String,
    val speed: String
)
