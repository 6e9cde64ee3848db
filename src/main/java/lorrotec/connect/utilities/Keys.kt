/*
 * Shared string key constants, so code that stores a value and code that reads it use the same
 * name. Being const val, they are inlined at compile time. Most values match their constant names,
 * but some are lowercase words that differ.
 */
package lorrotec.connect.utilities

class Keys {
    companion object{
        const val MUSIC : String = "music"
        const val MUSIC_BACK : String = "music_back"
        /**
         * The value is "player1" even though the name ends in Id.
         */
        const val PLAYER1Id : String = "player1"
        /**
         * PLAYER2 and PLAYER2Id both equal "player2", so they address the same entry and cannot
         * hold separate values.
         */
        const val PLAYER2 : String = "player2"
        const val PLAYER2Id : String = "player2"
        const val IMG_PATH : String="IMG_PATH"
        const val NOTIFY_SCREEN : String="NOTIFY_SCREEN"
        const val LINK : String="LINK"
        const val RESP_CODE : String="RESP_CODE"
        const val RESP_MSG : String="RESP_MSG"
        const val ACCOUNT_NO: String="ACCOUNT_NO"
        const val DN_NO : String="DN_NO"
        const val SUBS_ACT_NO : String="SUBS_ACT_NO"
        const val MY_NAME : String="MY_NAME"
        const val SERVICE : String="SERVICE"
        const val TYPE : String="TYPE"
        const val OTP : String="OTP"
        const val FIREBASE_TOKEN : String="FIREBASE_TOKEN"
        /**
         * The value is lowercase "name", unlike most keys here, whose value is the constant's
         * name.
         */
        const val NAME : String="name"
        const val EMAIL_ID : String="EMAIL_ID"
        const val ALTDIRECTORY_NO : String="ALTDIRECTORY_NO"
        const val BILL_ADD : String="BILL_ADD"
        const val PROFILE_PICTURE : String="PROFILE_PICTURE"
        const val PREPAID_PROFILE_PICTURE : String="PREPAID_PROFILE_PICTURE"
        const val CONNECTION_TYPE : String="CONNECTION_TYPE"
        const val OUT_STANDING_AMOUNT : String="OUT_STANDING_AMOUNT"
        const val DUE_DATE : String="DUE_DATE"
        const val AMOUNT_PAYABLE : String="AMOUNT_PAYABLE"
        const val ADDONS : String="ADDONS"
        const val ACTIVATION_DATE : String="ACTIVATION_DATE"
        const val NORMAL : String="NORMAL"
        /**
         * Both session keys use lowercase snake case, unlike the uppercase keys above.
         */
        const val CHILD_SESSION_ID : String="child_session_id"
        const val PARENT_SESSION_ID : String="parent_session_id"
    }
}
