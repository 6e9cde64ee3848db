/*
 * Stores add-on rows in Realm; defaults on all five nullable fields give Realm its no-argument
 * constructor.
 */
package lorrotec.connect.model

import io.realm.RealmObject

open class AddOnDetail(
    var ACTIVATION_DATE: String? = null,
    var ADDONS: String? = null,
    var RESP_CODE: String? = null,
    var RESP_MSG: String? = null,
    var TYPE: String? = null
) : RealmObject()
