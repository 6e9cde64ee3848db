/*
 * Carries a login-number validation result with identifiers, statuses, a count held as text, and
 * two OTP values.
 */
package lorrotec.connect.model

data class ValidateLoginNumber(val DEVICE_ID: String,
                               val DN_STATUS: String,
                               val OP_MESSAGE: String,
                               val OP_SUBS_UID: String,
                               val OP_TASK_UID: String,
                               val OP_TD_COUNT: String,
                               val OTP: String,
                               val TD_OTP: String,
                               val TD_STATUS: String,
                               val USER_UID: String,
                               val TD_DN: String)
