/*
 * Wraps one Realm database handle in a process-wide singleton and offers two kinds of access to
 * stored model objects. Each clear or delete method opens a write transaction, removes every
 * stored row of a single model class, and commits it. Each property getter runs a fresh findAll
 * query for one model class. The companion's with overloads build the instance on first use, which
 * opens the default Realm in init, and getInstance only returns that existing instance.
 */
package lorrotec.connect.database

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import io.realm.Realm
import io.realm.RealmResults
import lorrotec.connect.model.AddOnDetail
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.GetSupportMaster
import lorrotec.connect.model.GetTouchPoints
import lorrotec.connect.model.HomeImagesPrepaid
import lorrotec.connect.model.PointSummary
import lorrotec.connect.model.PointsDetail

class RealmController(application: Application) {
    /**
     * Set once in init from Realm.getDefaultInstance(); every method dereferences it with !!, so
     * setting it to null makes any later call throw NullPointerException.
     */
    var realm: Realm? = null
    fun deleteProfileData() {
        // Realm allows deleteAllFromRealm only inside a write transaction, so the begin must come
        // before the query and delete.
        realm!!.beginTransaction()
        realm!!.where(GetProfileData::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }

    fun clearHomeImagesPrepaid() {
        realm!!.beginTransaction()
        realm!!.where(HomeImagesPrepaid::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }
    fun deletePlanDetails() {
        realm!!.beginTransaction()
        realm!!.where(AddOnDetail::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }


    /**
     * Removes the same GetProfileData rows that deleteProfileData removes.
     */
    fun clearProfileAll() {
        realm!!.beginTransaction()
        realm!!.where(GetProfileData::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }

    /**
     * These PointsDetail rows are what pointDetailList returns.
     */
    fun clearLoyaltyDetailsAll() {
        realm!!.beginTransaction()
        realm!!.where(PointsDetail::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }

    /**
     * These PointSummary rows are what pointSummary returns.
     */
    fun clearRedeemDetailAll() {
        realm!!.beginTransaction()
        realm!!.where(PointSummary::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }

    fun clearSupportMasterAll() {
        realm!!.beginTransaction()
        realm!!.where(GetSupportMaster::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }

    fun getData() {
        var stringBuilder = ""
        val people = realm!!.where(GetProfileData::class.java).findAll()
        for (person in people) {
            stringBuilder += "DIRECTORY_NO: ${person.DIRECTORY_NO}, ACCOUNT_NO: ${person.ACCOUNT_NO}\n"
        }
    }

    fun clearTouchPointsAll() {
        realm!!.beginTransaction()
        realm!!.where(GetTouchPoints::class.java).findAll().deleteAllFromRealm()
        realm!!.commitTransaction()
    }

    /**
     * Each access runs a new query; on a looper thread the returned RealmResults stay live, so a
     * result held before clearProfileAll reads as empty after it commits.
     */
    val profile: RealmResults<GetProfileData>
        get() = realm!!.where(GetProfileData::class.java).findAll()

    val addOnDetailData: RealmResults<AddOnDetail>
        get() = realm!!.where(AddOnDetail::class.java).findAll()

    val supportMaster: RealmResults<GetSupportMaster>
        get() = realm!!.where(GetSupportMaster::class.java).findAll()

    val touchPoints: RealmResults<GetTouchPoints>
        get() = realm!!.where(GetTouchPoints::class.java).findAll()

    //find all objects
    val pointDetailList: RealmResults<PointsDetail>
        get() = realm!!.where(PointsDetail::class.java).findAll()

    val pointSummary: RealmResults<PointSummary>
        get() = realm!!.where(PointSummary::class.java).findAll()
    val HOMEIMAGESPREPAID: RealmResults<HomeImagesPrepaid>?
        get() = realm!!.where(HomeImagesPrepaid::class.java).findAll()

    companion object {
        // Shared by all with overloads and getInstance; the constructor's Application argument is
        // not kept or read.
        private var instance: RealmController? = null
        // Only the first call to any overload creates the instance; later calls return it and
        // ignore their argument.
        fun with(fragment: Fragment): RealmController {
            if (instance == null) {
                instance = RealmController(fragment.requireActivity().application)
            }
            return instance as RealmController
        }

        fun with(activity: Activity): RealmController {
            if (instance == null) {
                instance = RealmController(activity.application)
            }
            return instance as RealmController
        }

        fun with(application: Application): RealmController {
            if (instance == null) {
                instance = RealmController(application)
            }
            return instance as RealmController
        }

        // Casting a null instance fails, so this throws unless some with overload has already run.
        fun getInstance(): RealmController {
            return instance as RealmController
        }
    }

    /**
     * Runs during construction, so the Realm is opened on the thread of the first with call, and
     * Realm must already be initialised at that point.
     */
    init {
        realm = Realm.getDefaultInstance()
    }
}
