/*
 * Stores one touch point record that is read from JSON and kept as a Realm row, with every field
 * optional text.
 */
package lorrotec.connect.model

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm needs an open class and a no-argument constructor, which the all-default parameters
 * provide; ADDRESS is the primary key, so two points sharing an address map to one row.
 */
open class GetTouchPoints(

        @PrimaryKey

        @Expose

        var ADDRESS: String? = null,

        @Expose

        var CITY: String? = null,

        @Expose

        var CONTACT_EMAILID: String? = null,

        @Expose

        var CONTACT_no: String? = null,

        @Expose

        var NAME: String? = null,

        @Expose

        var PINCODE: String? = null,
        @Expose

        var RESP_CODE: String? = null,

        @Expose

        var RESP_MSG: String? = null,
        @Expose

        var STATE: String? = null,

        @Expose

        var TP_LAT: String? = null,

        @Expose

        var TP_LONG: String? = null,

        @Expose

        var TP_TYPE: String? = null,

        @Expose

        var UPDATE_DATE: String? = null,

        @Expose

        var ZONE: String? = null

): RealmObject()
