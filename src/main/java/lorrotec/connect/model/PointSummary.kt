package lorrotec.connect.model

import io.realm.RealmObject

/**
 * Point summary details
 *
 */
open class PointSummary(
    var BALANCE: String? = null,
    var EARNED: String? = null,
    var REDEEMED: String? = null,
    var RESP_CODE: String? = null,
    var RESP_MSG: String? = null
) : RealmObject()
