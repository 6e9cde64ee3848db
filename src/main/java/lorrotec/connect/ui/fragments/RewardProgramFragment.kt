/*
 * Shows the reward program entries as a list: on view creation it reads the support master records
 * through RealmController and keeps those whose CATEGORY is "Reward Program". It copies their
 * SUBCATEGORY and DATA into two parallel string arrays, which become the data for
 * RewardProgramAdapter. getDataFromRealm must run before the adapter is built because both arrays
 * are lateinit.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.ListFragment
import io.realm.Realm
import lorrotec.connect.R
import lorrotec.connect.adapter.RewardProgramAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetSupportMaster

class RewardProgramFragment : ListFragment() {
    internal lateinit var mRootView: View
    lateinit var realm: Realm
    lateinit var values: Array<String>
    lateinit var values_address: Array<String>
    lateinit var alRewards: ArrayList<GetSupportMaster>
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_reward_program, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {
        getDataFromRealm()
        // values and values_address have equal length, and index i in each comes from the same
        // matching record, so the adapter gets aligned lists.
        listAdapter = RewardProgramAdapter(activity!!, values.toList(), values_address.toList())
    }

    private fun getDataFromRealm() {
        alRewards = ArrayList()
        alRewards.clear()
        realm = Realm.getDefaultInstance()
        for (i in 0 until RealmController.with(this).supportMaster.size) {
            // The match is exact and case-sensitive, so other spellings of the category are
            // skipped.
            if (RealmController.with(this).supportMaster[i]!!.CATEGORY.equals("Reward Program")) {
                val model = GetSupportMaster()
                model.SUBCATEGORY = RealmController.with(this).supportMaster[i]!!.SUBCATEGORY
                model.DATA = RealmController.with(this).supportMaster[i]!!.DATA
                model.IMAGE_PATH = RealmController.with(this).supportMaster[i]!!.IMAGE_PATH
                alRewards.add(model)
            }
        }
        // If no record matches, both arrays are empty and the list shows no rows.
        values = Array(alRewards.size) { "" }
        values_address = Array(alRewards.size) { "" }

        for (i in 0 until alRewards.size) {
            // The !! throws a NullPointerException if a matching record has a null SUBCATEGORY or
            // DATA.
            values[i] = alRewards[i].SUBCATEGORY!!
            values_address[i] = alRewards[i].DATA!!
        }
    }

}
