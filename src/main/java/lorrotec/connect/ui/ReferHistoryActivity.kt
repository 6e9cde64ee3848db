/*
 * Loads the referral history for the value stored under "DN_NO" and shows it in a ListView, or
 * shows an error text instead. initViews sets up the toolbar and ties the view model's
 * progressDialog LiveData to a CustomeProgressDialog. It calls viewReferralHistory only when the
 * network is available. viewReferralHistory asks the view model for the history, then observes
 * getReferHistoryMainResponse and switches between listView and error_txt based on the response
 * code and the list contents.
 */
package lorrotec.connect.ui

import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.RefferalHistoryAdapter
import lorrotec.connect.model.GetReferHistoryMainResponse
import lorrotec.connect.model.ReferHistory
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.ReferFriendViewModel

class ReferHistoryActivity : AppCompatActivity() {

    private lateinit var tinyDB: TinyDB
    private var customeProgressDialog: CustomeProgressDialog?=null
    private lateinit var referFriendViewModel: ReferFriendViewModel
    /**
     * This is replaced by the response's list rather than filled item by item.
     */
    lateinit var referHistoryList: ArrayList<ReferHistory>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_history)
        initViews()
    }


    private fun initViews() {
        tinyDB = TinyDB(this)

        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.title = getString(R.string.refer_history)
        }

        // The toolbar is looked up again without the null check above, so a layout without
        // R.id.toolbar throws here. The back arrow closes the screen with the same slide animation
        // as finish elsewhere.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view ->   finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)  }



        customeProgressDialog= CustomeProgressDialog(this)
        referFriendViewModel= ViewModelProviders.of(this).get(ReferFriendViewModel::class.java)
        val progressDialog = referFriendViewModel.progressDialog
        if (progressDialog != null) {
            progressDialog.observe(this,
                Observer<Boolean?> { aBoolean: Boolean? ->
                    if (aBoolean!!) {
                        customeProgressDialog?.show()
                    } else {
                        customeProgressDialog?.dismiss()
                    }
                })
        }



        referHistoryList= ArrayList();
        if (Commons.isNetworkAvailable(this)) {
            viewReferralHistory();
        }else {
            // When offline, no request is made and the list and error views keep their layout
            // defaults.
            Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
        }
    }

    private fun viewReferralHistory() {
        referFriendViewModel.referHistory(tinyDB.getString("DN_NO"))
        val getReferHistoryMainResponse = referFriendViewModel.getReferHistoryMainResponse
        getReferHistoryMainResponse!!.observe(this, Observer { response: GetReferHistoryMainResponse? ->
            try {
                // A null or empty list only shows responseMsg in a dialog and leaves visibility
                // untouched. A null response throws instead, and the generic catch shows the
                // exception text.
                if (response!!.response == null || response.response!!.isEmpty()) {
                    Commons.customErrorDialog(this, response.responseMsg!!, "1")
                    return@Observer
                } else {
                    val responseString = response.responseCode
                    if (responseString == "0") {
                        // Every pass assigns the whole response list, so the result is the same as
                        // a single assignment. If the list is not an ArrayList, the cast throws
                        // and the generic catch handles it.
                        for (i in response.response!!.indices) {
                            referHistoryList = response.response!! as ArrayList<ReferHistory>
                        }
                        if (referHistoryList.size != 0) {
                            val myAdapter = RefferalHistoryAdapter(this, referHistoryList)
                            findViewById<ListView>(R.id.listView).setAdapter(myAdapter)
                            findViewById<ListView>(R.id.listView).setVisibility(View.VISIBLE)
                            findViewById<MyTextView>(R.id.error_txt).setVisibility(View.GONE)
                        }else{
                            findViewById<ListView>(R.id.listView).setVisibility(View.GONE)
                            findViewById<MyTextView>(R.id.error_txt).setVisibility(View.VISIBLE)
                        }
                    } else {
                        findViewById<ListView>(R.id.listView).setVisibility(View.GONE)
                        findViewById<MyTextView>(R.id.error_txt).setVisibility(View.VISIBLE)
                    }
                }
            } catch (ste: SocketTimeoutException) {
                ste.printStackTrace()
                Commons.toast(this@ReferHistoryActivity, getString(R.string.weekInternet))
            } catch (ste: TimeoutException) {
                ste.printStackTrace()
                Commons.toast(this@ReferHistoryActivity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                Commons.customErrorDialog(this, e.toString(), "1")
            }
        })
    }
}
