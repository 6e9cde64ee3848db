package lorrotec.connect.model

/**
 * Every field is a non-null String. Mixed-case names like userID and Directory_no must keep their
 * exact spelling to match their keys.
 */
data class LoginResponse(val RESP_CODE : String,val RESP_MSG : String
                       ,val  userID:String, val DN_STATUS:String,val TD_OTP:String,val TASK_UID:String,val MESSAGE:String,
                         val SUBS_UID:String,val Directory_no:String)
