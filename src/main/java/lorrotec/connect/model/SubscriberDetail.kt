/*
 * Carries one subscriber's account, contact, plan, usage, dates and response code and message, all
 * as read-only values.
 */
package lorrotec.connect.model

/**
 * Every property is a non-null String, so values such as DATALEFT, SPEED, TOTAL and the dates stay
 * as text with no parsing here.
 */
data class SubscriberDetail(

    val ACCOUNT_NO: String,
    val CONTACT_PHONENO: String,
    val DATALEFT: String,
    val DMA_MOBILE: String,
    val DMA_SALES_CODE: String,
    val DN: String,
    val EMAIL_ID: String,
    val EXPIRYDATE: String,
    val NAME: String,
    val PLAN_CODE: String,
    val PLAN_NAME: String,
    val RECHARGEDATE: String,
    val RESP_CODE: String,
    val RESP_MSG: String,
    val SAF_CODE: String,
    val SPEED: String,
    val SUBSCRIBER_UID: String,
    val TOTAL: String

)
