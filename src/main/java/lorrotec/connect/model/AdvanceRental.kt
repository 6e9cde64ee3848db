/*
 * Carries seven required string fields describing one advance rental entry, including an image
 * path.
 */
package lorrotec.connect.model

data class AdvanceRental(val FIXED_AMT: String,
 val IMAGE_PATH: String,
 val SUBSCRIBER_PRODUCT: String,
 val SUBSCRIBER_UID: String,
 val SUBSCRIPTION_UID: String,
 val TOP_CODE: String,
 val TOP_DESCRIPTION: String)
