package lorrotec.connect.razorPay;

/** Tags a request with the flow that made it, so its Dispatcher can tell the replies apart. */
public enum RequestSource {
    /** Starting a game session (InitiateTikTokReq / InitiateTikTokReqOM). */
    TIKTOCREQ,
    /** Updating a game session's result (updateTikTokReq). */
    TIKTOCREQUP
}
