/*
 * Realm-stored support record with eight nullable string fields. Every field defaults to null,
 * which lets Realm build instances through a no-argument constructor.
 */
package lorrotec.connect.model

import io.realm.RealmObject

open class GetSupportMaster(

    var CATEGORY: String? = null,

    var DATA: String? = null,

    var IMAGE_PATH: String? = null,

    var RESP_CODE: String? = null,

    var RESP_MSG: String? = null,

    var SEQ_NO: String? = null,

    var SUBCATEGORY: String? = null,

    var UPDATE_DATE: String? = null
) : RealmObject()
