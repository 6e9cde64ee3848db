/*
 * Shows a list of header entries fetched for the subscriber stored in TinyDB, lets the user agree
 * or disagree with each one, and ends with an OTP-confirmed final submission. onCreate calls
 * initUi, which wires the submit button and calls getDataApi; callApi then observes the view
 * model's LiveData and binds the response list to WelcomeTdAdapter, which reports each choice back
 * through onClick. A choice goes to callApiDisagree, directly for type "A" or through a remarks
 * dialog otherwise, and a successful save reloads the list. Final submit opens otpDialog:
 * generateOtp stores the server's OTP in TinyDB, validateOtp compares the typed code with it, and
 * callFinalSubmit sends the code and moves to TDActivity on success. The shared dialog field holds
 * whichever dialog was opened last, and the OTP methods read their views from it.
 */
package lorrotec.connect.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.WelcomeTdAdapter
import lorrotec.connect.callbacks.WelcomeClick
import lorrotec.connect.model.DisagreeData
import lorrotec.connect.model.DisagreeResponse
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GenerateOTPMainResponse
import lorrotec.connect.model.WelComeTdData
import lorrotec.connect.model.WelComeTdResponse
import lorrotec.connect.model.WelcomeFinalResponse
import lorrotec.connect.model.WelcomeList
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.TDDataViewModel

/**
 * Implements WelcomeClick so the adapter can deliver each row's agree or disagree choice to
 * onClick.
 */
class WelcomeTdActivity : AppCompatActivity(), WelcomeClick {
    private lateinit var tdDataViewModel: TDDataViewModel
    /**
     * Rows shown in the recycler; the submit check reads SEL_CATEGORY_ID on each of them. callApi
     * resets it to an empty list, and a code 0 response replaces it with the server's list.
     */
    private var getWelComeTdResponse: ArrayList<WelComeTdResponse> = ArrayList()
    private lateinit var welcomeTdActivity: ArrayList<WelComeTdData>
    private val progressDialog = CustomProgress()
    private lateinit var welcomeTdAdapter: WelcomeTdAdapter
    private lateinit var tinyDB: TinyDB
    /**
     * Set to this activity in initUi and handed to the adapter as its click callback.
     */
    lateinit var welcomeClick: WelcomeClick
    private lateinit var disagreeData: List<DisagreeData>
    /**
     * Set to true once an OTP has been generated successfully.
     */
    private var isOtpThreadAlive = false
    private lateinit var addConnectionViewModel: AddConnectionViewModel
    private lateinit var generateOTPList: ArrayList<GenerateOTP>
    private var strDeviceId = ""
    /**
     * Reassigned by both disagreeDialog and otpDialog, so it always refers to the dialog opened
     * most recently.
     */
    private lateinit var dialog: Dialog
    /**
     * Sent both when generating the OTP and with the final submission.
     */
    private var otpType: String = "WC"
    private lateinit var welcomeList: List<WelcomeList>
    /**
     * Loaded from the TinyDB key "OTP" when the OTP dialog's submit is pressed, and compared in
     * validateOtp.
     */
    private var strActualOtp: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_td)
        initUi()
    }

    private fun initUi() {
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar!!.setTitle("Welcome to Connect")
        }
        tinyDB = TinyDB(this)
        welcomeClick = this
        strDeviceId =
            Commons.setDeviceId(this).toString()
        tdDataViewModel = ViewModelProvider(this).get(TDDataViewModel::class.java)
        // Final submit needs a network connection and a selection on every row before the OTP
        // dialog opens.
        findViewById<AppCompatButton>(R.id.final_submit).setOnClickListener {
            if (Commons.isNetworkAvailable(this)) {
                var call = false
                // call stays true only if every row has a non-empty SEL_CATEGORY_ID. For ids "1",
                // "", "2" the loop shows the toast at index 1 and breaks, so no dialog opens. With
                // no rows the loop never runs and call stays false.
                for (i in getWelComeTdResponse.indices) {
                    if (getWelComeTdResponse[i].SEL_CATEGORY_ID.equals("")) {
                        call = false;
                        Toast.makeText(
                            this@WelcomeTdActivity,
                            "Kindly Select Agree / Disagree for each Header",
                            Toast.LENGTH_SHORT
                        ).show()
                        break
                    } else {
                        call = true
                    }
                }
                if (call) {
                    otpDialog()
                }
            } else {
                val internet: String = this@WelcomeTdActivity.getString(R.string.internetconeect)
                Commons.customErrorDialog(this@WelcomeTdActivity, internet, "1")
            }
        }
        // Loads the list as soon as the screen is set up.
        getDataApi()
    }

    private fun getDataApi() {
        if (Commons.isNetworkAvailable(this@WelcomeTdActivity)) {
            // The observer in callApi dismisses this progress dialog in each of its branches and
            // catch blocks.
            progressDialog.show(this, getString(R.string.please_wait))
            callApi()
        } else {
            val internet: String = this@WelcomeTdActivity.getString(R.string.internetconeect)
            Commons.customErrorDialog(this@WelcomeTdActivity, internet, "1")
        }
    }

    private fun callApi() {
        // Both lists are reset before the request, so a reload never shows rows left over from an
        // earlier response.
        welcomeTdActivity = ArrayList()
        getWelComeTdResponse = ArrayList()
        // Starts the request for the stored SUBSCRIBER_UID. The result arrives through
        // welComeTdData, which is observed with this activity as the lifecycle owner.
        tdDataViewModel.WelComeTdData(tinyDB.getString("SUBSCRIBER_UID"))
        val welComeTdData: LiveData<WelComeTdData> =
            tdDataViewModel.welComeTdData!!
        welComeTdData.observe(this, Observer { getWelComeTdMainResponse: WelComeTdData? ->
            try {
                if ((getWelComeTdMainResponse.toString().length == 0)) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@WelcomeTdActivity,
                        getString(R.string.INVALID_RESPONSE),
                        "1"
                    )
                }
                // A null response fails the !! and a non-numeric ResponseCode fails toInt; both
                // land in the generic catch, which shows the exception with an "@TDFragment"
                // prefix.
                val responseCode: Int = getWelComeTdMainResponse!!.ResponseCode.toInt()
                when (responseCode) {
                    0 -> {
                        // Each pass assigns the same Response list, so after the loop the field
                        // holds the server's list when it has items. With zero items it keeps the
                        // empty list set in callApi.
                        val size: Int = getWelComeTdMainResponse.Response.size
                        var i = 0
                        while (i < size) {
                            getWelComeTdResponse =
                                getWelComeTdMainResponse.Response as ArrayList<WelComeTdResponse>
                            i++
                        }
                        // A new adapter is built on every successful load, so the reload after a
                        // disagree save redraws all rows from fresh data.
                        findViewById<RecyclerView>(R.id.td_recycleView).layoutManager = LinearLayoutManager(this@WelcomeTdActivity)
                        welcomeTdAdapter = WelcomeTdAdapter(this@WelcomeTdActivity, getWelComeTdResponse,welcomeClick)
                        findViewById<RecyclerView>(R.id.td_recycleView).adapter = welcomeTdAdapter
                        findViewById<RecyclerView>(R.id.td_recycleView).itemAnimator = DefaultItemAnimator()
                        progressDialog.dialog.dismiss()
                    }
                    // Code 101 hides the list and shows the messageViewTd text in its place.
                    101 -> {
                        progressDialog.dialog.dismiss()
                        findViewById<RecyclerView>(R.id.td_recycleView).visibility = View.GONE
                        findViewById<MyTextView>(R.id.messageViewTd).visibility = View.VISIBLE
                    }
                    else -> {
                        // Any other code shows the server's ResponseMsg.
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@WelcomeTdActivity,
                            getWelComeTdMainResponse.ResponseMsg,
                            "1"
                        )
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@WelcomeTdActivity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@WelcomeTdActivity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(this@WelcomeTdActivity, "@" + "TDFragment" + " " + e, "1")
            }
        })
    }


    /**
     * Builds the remarks dialog for a non-"A" choice. Empty remarks show an error and keep the
     * dialog open. Otherwise the save is sent with the remarks and the dialog is cancelled.
     * Opening it replaces the dialog field.
     */
    fun disagreeDialog(pos: Int, cat: String, type: String) {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.welcometd_dailog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val remarksEdit: EditText = dialog.findViewById(R.id.remarks_number)
        dialog.findViewById<BoldTextView>(R.id.btnSubmit).setOnClickListener {
            //call api here for disagree
            if (Commons.isNetworkAvailable(this)) {
                if (remarksEdit.text.toString().equals("")) {
                    Commons.customErrorDialog(this, "Please Enter Remarks", "1")
                } else {
                    callApiDisagree(pos, cat, type, remarksEdit.text.toString())
                    dialog.cancel()
                }
            } else {
                Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
            }
        }
        dialog.show()
    }

    /**
     * Type "A" is saved at once with empty remarks, and any other type first asks for remarks.
     */
    override fun onClick(pos: Int, cat: String, type: String) {
        if (type.equals("A")) {
            callApiDisagree(pos, cat, type, "")
        } else {
            disagreeDialog(pos, cat, type)
        }
    }

    /**
     * Sends the category, the upper-cased DN_NO_TD, the subscriber UID, the type and the remarks.
     * Only the first item of the reply is read: RESP_CODE "0" shows its message and reloads the
     * list through getDataApi, any other code shows it as an error, and an empty reply shows
     * nothing.
     */
    private fun callApiDisagree(pos: Int, cat: String, type: String, remarkEdit: String) {
        disagreeData = ArrayList()
        val dn_no: String = tinyDB.getString("DN_NO_TD").toUpperCase()
        tdDataViewModel.saveDisagree(cat, dn_no, tinyDB.getString("SUBSCRIBER_UID"), type, remarkEdit)
        val disagreeResponse: LiveData<DisagreeResponse> = tdDataViewModel.disagreeResponse!!
        disagreeResponse.observe(this, Observer { disagreeList: DisagreeResponse? ->
            try {
                // A null reply fails the !! here and is only logged by the catch below.
                disagreeData = disagreeList!!.Response

                if (disagreeData.size > 0) {
                    val RESP_CODE = disagreeData.get(0).RESP_CODE
                    val RESP_MSG = disagreeData.get(0).RESP_MSG
                    val COMPLAINT_ID = disagreeData.get(0).COMPLAINT_ID
                    if (RESP_CODE == "0") {
                        val message = RESP_MSG
                        Commons.toast(this, message)
                        getDataApi()
                    } else {
                        Commons.customErrorDialog(this, RESP_MSG, "1")
                    }
                }
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                e.printStackTrace()
            }
        })

    }

    /**
     * Reads the OTP from the otp_number view of the current dialog. This method is only reached
     * from the OTP dialog's submit button after validateOtp passes, so that dialog is the current
     * one.
     */
    private fun callFinalSubmit() {
        welcomeList = ArrayList()
        tdDataViewModel.WelComeFinalData(
            tinyDB.getString("SUBSCRIBER_UID"),
            (dialog.findViewById<View>(R.id.otp_number) as EditText).text.toString().trim(),
            otpType
        )
        val welcomeFinalResponse: LiveData<WelcomeFinalResponse> =
            tdDataViewModel.welcomeFinalResponse!!
        welcomeFinalResponse.observe(this, Observer { dis: WelcomeFinalResponse? ->
            try {
                welcomeList = dis!!.Response
                progressDialog.dialog.dismiss()
                // Only the first item decides the outcome; an empty list leaves the user on the
                // dialog with no message.
                if (welcomeList.size > 0) {
                    val RESP_CODE = welcomeList.get(0).RESP_CODE
                    val RESP_MSG = welcomeList.get(0).RESP_MSG
                    if (RESP_CODE == "0") {
                        // On success the screen moves on before the server message is shown as a
                        // toast.
                        redirectToTDActivity()
                        Commons.toast(this, RESP_MSG)
                    } else {
                        Commons.customErrorDialog(this, RESP_MSG, "1")
                    }
                }
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                e.printStackTrace()
            }
        })
    }

    /**
     * Starts TDActivity, and finishAffinity closes this task's activities on API 16 and above, so
     * Back does not return to this screen.
     */
    private fun redirectToTDActivity() {
        val mainActivity = Intent(this, TDActivity::class.java)
        startActivity(mainActivity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity()
        }
    }

    /**
     * Builds the OTP dialog showing the upper-cased DN number. Sending uses that displayed number,
     * the device id and otpType. The submit listener is attached only inside the send click, so
     * submit does nothing until an OTP has been requested; generateOtp also makes the submit
     * button visible on success.
     */
    fun otpDialog() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.otp_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //DN NUMBER HERE
        val dn_number: String? = tinyDB.getString("DN_NO_TD").toUpperCase()
        val dn_num: BoldTextView = dialog.findViewById(R.id.dn_number)
        dn_num.setText(dn_number)

        val btn_otp: BoldTextView = dialog.findViewById(R.id.send_otp)
        btn_otp.setOnClickListener { view ->
            Commons.hideSoftKeyBoard(this, view)
            if (Commons.isNetworkAvailable(this)) {
                dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                try {
                    generateOtp(
                        (dialog.findViewById<View>(R.id.dn_number) as BoldTextView).text.toString().trim(),
                        strDeviceId,
                        otpType
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
            }

            (dialog.findViewById<View>(R.id.btnSubmit) as BoldTextView).setOnClickListener {
                // Read at click time, so the most recently generated OTP is the one compared.
                strActualOtp = tinyDB.getString("OTP")
                if (validateOtp()) {
                    callFinalSubmit()
                }
            }
        }
        dialog.show()
    }

    /**
     * Checks the typed OTP in order: empty, then length other than 6, then a case-insensitive
     * mismatch with strActualOtp, setting an error on the field at the first failure. For example
     * "12345" fails on length, and "123456" passes when the stored OTP is "123456".
     */
    private fun validateOtp(): Boolean {
        if ((dialog.findViewById<View>(R.id.otp_number) as EditText).text.toString().trim().length == 0) {
            (dialog.findViewById<View>(R.id.otp_number) as EditText).error = getString(R.string.enterOtp)
            return false
        } else if ((dialog.findViewById<View>(R.id.otp_number) as EditText).text.toString().trim().length != 6) {
            (dialog.findViewById<View>(R.id.otp_number) as EditText).error = "Otp must be 6 digit"
            return false
        } else if (!(dialog.findViewById<View>(R.id.otp_number) as EditText).text
                .toString()
                .trim()
                .equals(strActualOtp, ignoreCase = true)
        ) {
            (dialog.findViewById<View>(R.id.otp_number) as EditText).error =
                getString(R.string.OtpNOtMatched)
            return false
        }

        return true
    }

    /**
     * Requests an OTP for the DN number and device and observes the reply. ERROR_CODE "0" on the
     * first item saves the OTP and IS_LOGIN_ALIVE in TinyDB, shows the OTP field and submit
     * button, hides the send button, and shows the message with type "0". Any other code shows it
     * with type "1".
     */
    fun generateOtp(dn_number: String, deviceId: String, OtpType: String) {
        addConnectionViewModel = ViewModelProviders.of(this).get(
            AddConnectionViewModel::class.java
        )
        addConnectionViewModel
            .generateOtp(dn_number, deviceId, OtpType)
        val generateOtpMainResponseLiveData: LiveData<GenerateOTPMainResponse> =
            addConnectionViewModel
                .getGenerateOTPMainResponse()!!
        generateOtpMainResponseLiveData.observe(
            this,
            Observer { _generateOtpMainResponse: GenerateOTPMainResponse? ->
                try {
                    // A null reply fails the !! here and is reported by the generic catch as the
                    // exception text.
                    generateOTPList = _generateOtpMainResponse!!.response as ArrayList<GenerateOTP>
                    if (generateOTPList.size == 0) {
                        dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        Commons.customErrorDialog(
                            this@WelcomeTdActivity,
                            generateOTPList[0].ERROR_MSG,
                            "1"
                        )
                    }
                    // Only the first returned item decides success or failure.
                    if ((generateOTPList[0].ERROR_CODE.equals("0"))) {
                        dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        isOtpThreadAlive = true
                        tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                        tinyDB.putString("OTP", generateOTPList[0].OTP)
                        (dialog.findViewById<View>(R.id.otp_number) as EditText).visibility =
                            View.VISIBLE
                        (dialog.findViewById<View>(R.id.send_otp) as BoldTextView).visibility = View.GONE
                        (dialog.findViewById<View>(R.id.btnSubmit) as BoldTextView).visibility =
                            View.VISIBLE
                        Commons.customErrorDialog(
                            this@WelcomeTdActivity,
                            generateOTPList[0].ERROR_MSG,
                            "0"
                        )
                    } else {
                        dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        Commons.customErrorDialog(
                            this@WelcomeTdActivity,
                            generateOTPList[0].ERROR_MSG,
                            "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    e.printStackTrace()
                    Commons.toast(this@WelcomeTdActivity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    e.printStackTrace()
                    Commons.toast(this@WelcomeTdActivity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    // Any other failure shows the exception text in an error dialog.
                    e.printStackTrace()
                    Commons.customErrorDialog(this@WelcomeTdActivity, e.toString(), "1")
                }
            })
    }


}
