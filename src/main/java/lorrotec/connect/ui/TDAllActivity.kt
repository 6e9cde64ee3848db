/*
 * Shows a TD activation screen for the task named in the launching intent and submits the
 * activation through TDDataViewModel. onCreate reads the Task_UID, workFlow and text extras, and
 * shows the OTP row only when TinyDB holds a non-empty "td_otp" value. The submit button calls
 * saveTdApi, which sends the request and observes tdMainResponse; a "0" code clears the stored OTP
 * and returns to the previous screen. When workFlow is "FLT", getFLTData also loads a description,
 * charges and a warranty period into their own rows. The progress dialog is shown before each
 * request and dismissed in each branch of the observers.
 */
package lorrotec.connect.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.model.FLTDataResponse
import lorrotec.connect.model.GetFLTData
import lorrotec.connect.model.TDMainResponse
import lorrotec.connect.model.TDResponse
import lorrotec.connect.utilities.Commons.Companion.customErrorDialog
import lorrotec.connect.utilities.Commons.Companion.hideSoftKeyBoard
import lorrotec.connect.utilities.Commons.Companion.toast
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.TDDataViewModel

class TDAllActivity : AppCompatActivity() {
    private val progressDialog = CustomProgress()
    /**
     * Assigned in onCreate only when the intent carries Task_UID, together with workFlow and
     * taskUid.
     */
    lateinit var text: String
    internal lateinit var oDatabase: TinyDB
    lateinit var workFlow: String
    lateinit var taskUid: String
    private lateinit var tdDataViewModel: TDDataViewModel
    /**
     * Holds the result list of the last save response; it starts as an empty list in onCreate.
     */
    var tdResponse: List<TDResponse>? = null
    /**
     * Filled from the FLT response; only its first entry is displayed.
     */
    private lateinit var getTdOtpForList: ArrayList<FLTDataResponse>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_t_d_all)
        // The title and up arrow are set only when the layout provides a toolbar.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar!!.title = "TD Activation"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // The up arrow behaves like the back button, with a slide-out animation.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        findViewById<EditText>(R.id.otpTd).addTextChangedListener(textWatcher)
        oDatabase = TinyDB(this)
        // The ViewModel is scoped to this activity, so it outlives configuration changes such as
        // rotation.
        tdDataViewModel = ViewModelProvider(this).get(TDDataViewModel::class.java)
        tdResponse = ArrayList()
        // The other two extras are asserted non-null here, so a launch with Task_UID must also
        // pass workFlow and text.
        if (intent.getStringExtra("Task_UID") != null) {
            // Shows the OTP that was stored in TinyDB beforehand, prefixed with a label.
            findViewById<MyTextView>(R.id.tv_Otp).setText("OTP :-"+oDatabase.getString("td_otp"))
            taskUid = intent.getStringExtra("Task_UID")!!
            workFlow = intent.getStringExtra("workFlow")!!
            text = intent.getStringExtra("text")!!
            if (workFlow != null) {
                findViewById<MyTextView>(R.id.msgTxt).setText(text)
            }
        }

        // An empty stored OTP means this task needs no OTP step, so the label and input are
        // hidden.
        if (oDatabase.getString("td_otp").equals("")){
            findViewById<MyTextView>(R.id.tv_Otp).visibility=View.GONE
            findViewById<EditText>(R.id.otpTd).visibility=View.GONE
        }else{
            findViewById<MyTextView>(R.id.tv_Otp).visibility=View.VISIBLE
            findViewById<EditText>(R.id.otpTd).visibility=View.VISIBLE
        }

        // With an OTP stored, the typed value must match it ignoring case, so stored "AB12"
        // accepts typed "ab12"; with no OTP stored, the request is sent directly.
        findViewById<Button>(R.id.btn_Submit).setOnClickListener {

            if (!oDatabase.getString("td_otp").equals("")){
                if (findViewById<EditText>(R.id.otpTd).text.toString().equals(oDatabase.getString("td_otp"),true)){
                    saveTdApi()
                }else{
                    toast(this,"INVALID OTP")

                }

            }else{
                saveTdApi()

            }

        }
        // The nullable equals returns false when the extra is missing, so the FLT details load
        // only for the exact value "FLT".
        if (intent.getStringExtra("workFlow").equals("FLT")){
            getFLTData()
        }

    }


    /**
     * Sends the task id, a fixed "WSAPP" value and the stored OTP rather than the typed text; a
     * new observer is registered on each call.
     */
    private fun saveTdApi() {
        progressDialog.show(this, "Please Wait...")
        tdDataViewModel.saveTdRequest(
            intent.getStringExtra("Task_UID")!!,
            "WSAPP", oDatabase.getString("td_otp")
        )
        // Only the first response item decides the outcome: code "0" is success, any other code
        // shows its message in an error dialog.
        tdDataViewModel.tdMainResponse!!.observe(this, androidx.lifecycle.Observer { tdMainResponse: TDMainResponse? ->
            try {
                tdResponse = tdMainResponse!!.response
                val messcode = tdResponse!![0].rESP_CODE
                val message = tdResponse!![0].rESP_MSG
                when (messcode) {
                    "0" -> {
                        progressDialog.dialog.dismiss()
                        redirectToLoginActivity()
                        toast(this, message)
                    }
                    else -> {
                        progressDialog.dialog.dismiss()
                        customErrorDialog(this, message, "1")

                    }
                }
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                e.printStackTrace()
            }
        })
    }

    /**
     * Removing "td_otp" means the OTP row stays hidden the next time this screen opens.
     */
    private fun redirectToLoginActivity() {
        oDatabase.remove("td_otp")
        onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    // Hides the keyboard once the fourth OTP character is typed
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        // start is the index where the edit begins, so typing one character at a time reaches 3 on
        // the fourth character, while pasting a whole code starts at 0.
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            if (start == 3) {
                hideSoftKeyBoard(this@TDAllActivity,findViewById(R.id.otpTd) as View)
            }
        }
        override fun afterTextChanged(editable: Editable?) {}
    }

    /**
     * Requests the FLT details for taskUid and fills the description, charge and warranty rows
     * from the first entry.
     */
    fun getFLTData() {
        val currentActivity: Context = this
        progressDialog.show(currentActivity, getString(R.string.please_wait))
        getTdOtpForList = ArrayList()
        // A blank task id shows an error instead of sending a request, but the observer below is
        // still registered.
        val isStatus = taskUid.equals("")
        if (!isStatus) {
            tdDataViewModel.FLtDataDisplay(taskUid!!)
        } else {
            customErrorDialog(currentActivity, "TaskId is Blank!!", "1")
        }
        tdDataViewModel.getFLTData?.observe(this, { sub_getTdData: GetFLTData? ->
            try {
                try {
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    toast(currentActivity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    toast(currentActivity, getString(R.string.weekInternet))
                }
                if (sub_getTdData.toString().length == 0) {
                    progressDialog.dialog.dismiss()
                    customErrorDialog(currentActivity, getString(R.string.INVALID_RESPONSE), "1")
                }
                // responseCode is parsed as an Int, so a non-numeric code throws and is reported
                // by the outer catch.
                if (sub_getTdData!!.responseCode.toInt() == 0) {
                    for (i in sub_getTdData.response.indices) {
                        getTdOtpForList = sub_getTdData.response as ArrayList<FLTDataResponse>
                    }
                    // Each detail row is shown only when its field is non-empty, so a response
                    // with only charges shows just the charge row.
                    if (!getTdOtpForList[0].dESCRIPTIONS.equals("")) {
                        findViewById<MyTextView>(R.id.tv_description).text = getTdOtpForList[0].dESCRIPTIONS
                        findViewById<LinearLayout>(R.id.ley_des).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ley_des).visibility = View.GONE
                    }
                    if (!getTdOtpForList[0].cHARGES.equals("")) {
                        findViewById<MyTextView>(R.id.tv_charge).text = getTdOtpForList[0].cHARGES
                        findViewById<LinearLayout>(R.id.ley_charge).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ley_charge).visibility = View.GONE
                    }
                    if (!getTdOtpForList[0].wARRANTY_PERIOD.equals("")) {
                        findViewById<MyTextView>(R.id.tv_warrant).text = getTdOtpForList[0].wARRANTY_PERIOD
                        findViewById<LinearLayout>(R.id.ley_warranty).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ley_warranty).visibility = View.GONE
                    }
                    progressDialog.dialog.dismiss()
                } else {
                    progressDialog.dialog.dismiss()
                    customErrorDialog(currentActivity, sub_getTdData.responseMsg, "1")
                }
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                customErrorDialog(currentActivity, "@TDFragment " + e.toString(), "1")
            }
        })
    }
}
