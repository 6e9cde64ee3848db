/*
 * Holds an OTP check result as eight plain string properties; with no annotations, a name-based
 * JSON mapper matches keys to these exact uppercase names.
 */
package lorrotec.connect.model

data class validateOtp(val DN_STATUS:String,
                       val OP_MESSAGE:String,
                       val OP_SUBS_UID:String,
                       val OP_TASK_UID:String,
                       val OP_TD_COUNT:String,
                       val TD_OTP:String,
                       val TD_STATUS:String,
                       val TD_DN:String)
