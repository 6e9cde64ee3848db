/*
 * Carries one category row as ten non-null strings: a subscriber UID, the selected and own
 * category IDs, an action, a name and five descriptions.
 */
package lorrotec.connect.model

data class WelComeTdResponse(
        val SUBSCRIBER_UID: String,
        val SEL_CATEGORY_ID: String,
        val ACTION: String,
        val CATEGORY_DES1: String,
        val CATEGORY_DES2: String,
        val CATEGORY_DES3: String,
        val CATEGORY_DES4: String,
        val CATEGORY_DES5: String,
        val CATEGORY_ID: String,
        val CATEGORY_NAME: String
)
