/*
 * Stores one home image record, with its links, dates and path, as a Realm object.
 */
package lorrotec.connect.model

import io.realm.RealmObject

/**
 * The class is open and every field defaults to null, which gives Realm a subclassable class and a
 * no-argument constructor.
 */
open class HomeImagesPrepaid(

        var ANDROID_LINK: String? = null,
        var END_DATE: String? = null,
        var IMG_ID: String? = null,
        var IN_APP_LINK: String? = null,
        var IOS_LINK: String? = null,
        var LINK_TYPE: String? = null,
        var PATH: String? = null,
        var RESP_CODE: String? = null,
        var RESP_MSG: String? = null,
        var START_DATE: String? = null,
        var WEB_LINK: String? = null
): RealmObject()
