/*
 * Wraps a list of WelcomeList entries, each of which pairs a code with a message.
 */
package lorrotec.connect.model

data class WelcomeFinalResponse(
    val Response: List<WelcomeList>
)
