package lorrotec.connect.model

/**
 * No payload is carried; ResponseCode and ResponseMsg are the only signal of whether the referral
 * was sent.
 */
data class SendReferFriendMainResponse(
    val ResponseCode: String,
    val ResponseMsg: String
)
