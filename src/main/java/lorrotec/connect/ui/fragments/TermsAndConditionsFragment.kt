/*
 * Lists the support entries whose category is "Terms and Conditions", read through
 * RealmController, sorted by sequence number, with each row showing its subcategory. onCreateView
 * inflates the layout and calls initViews, which fills supportMasterList and values before it
 * builds the adapter from values.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.ListFragment
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import lorrotec.connect.R
import lorrotec.connect.adapter.TermAndConditionsAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetSupportMaster

class TermsAndConditionsFragment : ListFragment() {

    internal lateinit var mRootView: View

    lateinit var values: Array<String>
    lateinit var supportMasterList: ArrayList<GetSupportMaster>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {

        supportMasterList = ArrayList()

        getDataFromRealm()

        // values must already be set by getDataFromRealm, and activity!! throws if the fragment
        // has no host activity.
        listAdapter = TermAndConditionsAdapter(activity!!, Arrays.asList(*values))

    }

    private fun getDataFromRealm() {
        // Clearing first means a repeated call does not add the same entries twice.
        supportMasterList.clear()
        // When there are no records, the range is empty, so the list and values both stay empty.
        for (i in 0..RealmController.with(this).supportMaster.size - 1) {
            if (RealmController.with(this).supportMaster.get(i)!!.CATEGORY.equals("Terms and Conditions"))
            {
                // Only three fields are copied into a new object; other fields of the stored
                // record are not carried over.
                val getSupportMaster = GetSupportMaster()
                getSupportMaster.SUBCATEGORY =
                    RealmController.with(this).supportMaster.get(i)!!.SUBCATEGORY
                getSupportMaster.SEQ_NO =
                    RealmController.with(this).supportMaster.get(i)!!.SEQ_NO
                getSupportMaster.IMAGE_PATH =
                    RealmController.with(this).supportMaster.get(i)!!.IMAGE_PATH

                supportMasterList.add(getSupportMaster)
            }
        }
        Collections.sort(supportMasterList, SEQSorter())
        // The placeholder strings are all overwritten below, because the array size equals the
        // list size.
        values = Array(supportMasterList.size, { it -> "it = $it" })

        for (t in supportMasterList.indices) {
            // A null SUBCATEGORY throws here.
            values[t] = supportMasterList[t].SUBCATEGORY!!
        }
    }

    class SEQSorter : Comparator<GetSupportMaster> {

        override fun compare(one: GetSupportMaster, another: GetSupportMaster): Int {
            // Entries sort ascending by SEQ_NO, and a null SEQ_NO on either side throws.
            return one.SEQ_NO!!.compareTo(another.SEQ_NO!!)
        }
    }

}
