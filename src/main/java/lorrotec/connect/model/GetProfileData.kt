/*
 * Subscriber profile stored as a Realm object; every property is a nullable String var defaulting
 * to null, so Kotlin emits the no-argument constructor Realm needs.
 */
package lorrotec.connect.model

import io.realm.RealmObject

/**
 * Kept open because Realm builds subclasses of its model classes; the response code and message
 * are persisted together with the profile fields.
 */
open class GetProfileData(var ACCOUNT_NO: String? = null,
                          var ADDRESS: String? = null,
                          var ALTDIRECTORY_NO: String? = null,
                          var CON_TYPE: String? = null,
                          var CUST_NAME: String? = null,
                          var DIRECTORY_NO: String? = null,
                          var EMAIL_ID: String? = null,
                          var IMG_PATH: String? = null,
                          var PRIORITY: String? = null,
                          var USER_TYPE: String? = null,
                          var RESP_CODE: String? = null,
                          var RESP_MSG: String? = null,
                          var SERVICE: String? = null,
                          var SUBS_ACT_NO: String? = null)
    : RealmObject()
