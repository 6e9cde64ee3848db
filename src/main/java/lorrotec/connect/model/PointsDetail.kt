package lorrotec.connect.model

import io.realm.RealmObject

/**
 * Points detail
 *
 */
open class PointsDetail(
    var ACTIVITY_DATE: String? = null,
    var ACTIVITY_DESC: String? = null,
    var POINTS: String? = null,
    var RESP_CODE: String? = null,
    var RESP_MSG: String? = null
) : RealmObject()
