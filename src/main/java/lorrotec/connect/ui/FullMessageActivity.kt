/*
 * Shows the pending TD entries fetched for the stored user and, when one is chosen, saves that
 * entry's fields and opens the TD welcome screen. onCreate calls initUi, which sets up the
 * toolbar, storage and progress dialog and then calls loginValidateApi to start the request and
 * observe its LiveData result. The adapter is given this activity as its CallWelcomeScreen, and
 * callTd is that interface's method here. TinyDB is the shared state: USER_ID is read to start the
 * request and is overwritten in callTd.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.TdPendingListAdapter
import lorrotec.connect.callbacks.CallWelcomeScreen
import lorrotec.connect.model.TdList
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.LoginViewModel

class FullMessageActivity : AppCompatActivity(), CallWelcomeScreen {
    var loginViewModel: LoginViewModel? = null
    lateinit var getTdListData: ArrayList<TdList>
    internal lateinit var oDatabase: TinyDB
    lateinit var callWelcomeScreen: CallWelcomeScreen
    /**
     * Built with the activity; initUi shows it and the observer in loginValidateApi dismisses it.
     */
    private val progressDialog = CustomProgress()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_message)
        initUi()
    }

    fun initUi() {
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar!!.title = "TD Pending"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        // Must be assigned before loginValidateApi runs, since that method reads USER_ID from it.
        oDatabase = TinyDB(this)
        callWelcomeScreen = this
        // The dialog is shown before the request starts, so it covers the load; the observer
        // dismisses it once a reply or an error is handled.
        progressDialog.show(this, "Please Wait...")
        getTdListData = ArrayList<TdList>()

        // The view model is scoped to this activity, so it is kept across configuration changes.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginValidateApi()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(View.OnClickListener {

            onBackPressed()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        })


    }

    private fun loginValidateApi() {
        // The request is started first and the observer attached after; LiveData hands the
        // observer its current value once the activity is started, so the reply is received
        // whichever comes first.
        loginViewModel!!.callTdListApi(oDatabase.getString("USER_ID"))
        loginViewModel!!.getTdList!!.observe(this, Observer { orgList ->
            try {
                // Only the first element's RESP_CODE is checked. An empty response makes get(0)
                // throw, which falls to the general Exception branch: the bar is hidden, the
                // dialog dismissed and the exception text shown in a toast.
                if (orgList.response.get(0).RESP_CODE.equals("0")) {
                    getTdListData = orgList.response as ArrayList<TdList>
                    if (getTdListData.size > 0) {
                        findViewById<RecyclerView>(R.id.td_pending_recycleView).layoutManager = LinearLayoutManager(this)
                        findViewById<RecyclerView>(R.id.td_pending_recycleView).adapter = TdPendingListAdapter(this@FullMessageActivity, getTdListData, callWelcomeScreen)
                        findViewById<RecyclerView>(R.id.td_pending_recycleView).itemAnimator = DefaultItemAnimator()
                        progressDialog.dialog.dismiss()

                    }

                } else {

                    // The layout's ProgressBar is hidden and the CustomProgress dialog
                    // shown in initUi is dismissed.
                    findViewById<ProgressBar>(R.id.progressbar).setVisibility(View.GONE);
                    progressDialog.dialog.dismiss()

                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                findViewById<ProgressBar>(R.id.progressbar).setVisibility(View.GONE)
                progressDialog.dialog.dismiss()
                Commons.toast(this@FullMessageActivity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                findViewById<ProgressBar>(R.id.progressbar).setVisibility(View.GONE)
                progressDialog.dialog.dismiss()
                Commons.toast(this@FullMessageActivity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                findViewById<ProgressBar>(R.id.progressbar).setVisibility(View.GONE)
                progressDialog.dialog.dismiss()
                Commons.toast(this@FullMessageActivity, "Exception : " + e)
            }

        })

    }

    private fun redirectToTDWelcome() {
        // No extras are attached; the next screen gets the chosen entry through the values stored
        // in callTd.
        val intent = Intent(this, WelcomeTdActivity::class.java)
        startActivity(intent)
    }

    /**
     * Copies the chosen row's fields into TinyDB under fixed keys, then opens the welcome screen.
     * pos must be a valid index in tdList. USER_ID is replaced with the row's USER_UID, so a later
     * call to loginValidateApi would request the list for that user.
     */
    override fun callTd(tdList: ArrayList<TdList>, pos: Int) {
        oDatabase.putString("USER_ID", tdList.get(pos).USER_UID)
        oDatabase.putString("td_otp", tdList.get(pos).TD_OTP)
        oDatabase.putString("Dn_status", tdList.get(pos).DN_STATUS)
        oDatabase.putString("DN_NO_TD", tdList.get(pos).DN)
        oDatabase.putString("td_task", tdList.get(pos).TASK_UID)
        oDatabase.putString("SUBSCRIBER_UID", tdList.get(pos).SUBSCRIBER_UID)
        redirectToTDWelcome()

    }
}
