/*
 * Builds a list screen of frequently asked questions. It keeps only the Realm support records
 * whose category is "FAQ" and passes their subcategory and data strings to FAQsAdapter as two
 * parallel lists. getDataFromRealm must run before the adapter is built, because it is what
 * assigns the lateinit arrays.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.ListFragment
import lorrotec.connect.R
import lorrotec.connect.adapter.FAQsAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetSupportMaster

class FAQsFragment : ListFragment() {
    private lateinit var alFAQ: ArrayList<GetSupportMaster>
    internal lateinit var mRootView: View
    private lateinit var values: Array<String>
    private lateinit var values_address: Array<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        mRootView = inflater.inflate(R.layout.fragment_faqs, container, false)
        // The adapter is therefore set before the view is returned.
        initViews()
        return mRootView
    }

    private fun initViews(){
        alFAQ = ArrayList()
        getDataFromRealm()
        // activity!! throws if the fragment is not attached to an activity.
        val faqsAdapter = FAQsAdapter(this.activity!!, values.asList(), values_address.asList())
        listAdapter = faqsAdapter
    }

    // Copies the "FAQ" support entries from Realm and fills the subcategory and data arrays.
    private fun getDataFromRealm() {
        // Clearing first keeps a repeated call from appending duplicate entries.
        alFAQ.clear()
        for (i in 0 until RealmController.with(this).supportMaster.size) {
            if (RealmController.with(this).supportMaster[i]!!.CATEGORY.equals("FAQ")){
                val getSupportMaster = GetSupportMaster()
                getSupportMaster.SUBCATEGORY = RealmController.with(this).supportMaster[i]!!.SUBCATEGORY
                getSupportMaster.DATA = RealmController.with(this).supportMaster[i]!!.DATA
                getSupportMaster.IMAGE_PATH = RealmController.with(this).supportMaster[i]!!.IMAGE_PATH
                alFAQ.add(getSupportMaster)
            }
        }


        // Both arrays are sized to the filtered count, so index i in each refers to the same
        // entry. With no FAQ records, both lists are empty.
        values = Array(alFAQ.size) { "" }
        values_address = Array(alFAQ.size) { "" }
        for (i in alFAQ.indices) {
            // The !! throws if a matching record has a null SUBCATEGORY or DATA.
            values[i] = alFAQ.get(i).SUBCATEGORY!!
            values_address[i] = alFAQ.get(i).DATA!!
        }
    }
}
