/*
 * Runs a phone-number login with an optional one-time code. A 10-digit number goes with the device
 * id through LoginViewModel in loginValidateApi. The observed reply does one of four things: it
 * accepts the number outright, routes to WelcomeTdActivity, shows an error, or reveals the code
 * field with a 60-second countdown. After the countdown, generateOtp requests a new code through
 * AddConnectionViewModel, and a 6-digit code is checked in validateLoginRegDetailsOtp. Each step
 * writes values such as USER_NAME and USER_ID to TinyDB, and later steps read them back, so the
 * number check has to run before code validation or resend. Accepted logins go through
 * profileData, which refills the Realm profile rows and lets setProfile pick the prepaid or
 * postpaid home screen.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import io.realm.Realm
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.activity_login_with_otp.*
import lorrotec.connect.R
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.LoginResponse
import lorrotec.connect.model.ValidateLoginNumber
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.LoginViewModel

class LoginActivityWithOtp : AppCompatActivity() {

    /**
     * Null until the first profile reply arrives; profileData fills it and setProfile reads it to
     * choose the home screen.
     */
    var getProfileDataList: List<GetProfileData>? = null
    /**
     * Set once in initViews from Commons.setDeviceId and sent with both validation calls and with
     * the resend request.
     */
    lateinit var strDeviceId: String
    lateinit var username: String
    lateinit var password: String
    lateinit var tokenId: String
    lateinit var gson: Gson
    var loginViewModel: LoginViewModel? = null
    var addConnectionViewModel: AddConnectionViewModel? = null
    lateinit var loginResponse: List<LoginResponse>
    internal lateinit var oDatabase: TinyDB
    private lateinit var realm: Realm
    lateinit var validateLoginNumber: List<ValidateLoginNumber>
    /**
     * Holds the timer most recently started by showTimer, which onFinish checks before cancelling.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Replaced by the list from each resend reply; only the first element is read.
     */
    var generateOTPList: ArrayList<GenerateOTP> = ArrayList()


    /**
     * One dialog is shared by every network call; the observers dismiss it before they show an
     * error or open another screen.
     */
    private val progressDialog = CustomProgress()
    /**
     * Set from the OTP field of a reply in two places: the code-required branch of the number
     * check and a successful resend.
     */
    var otpStr = ""
    var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_with_otp)
        initViews()
    }

    /**
     * The order matters: TinyDB, Realm and the view model are created before the auto-login call
     * and the click handlers, because both use them.
     */
    private fun initViews() {
        oDatabase = TinyDB(this@LoginActivityWithOtp)
        gson = Gson()
        loginResponse = ArrayList()
        realm = Realm.getDefaultInstance()
        loginViewModel = ViewModelProviders.of(this@LoginActivityWithOtp).get<LoginViewModel>(LoginViewModel::class.java)
        strDeviceId = Commons.setDeviceId(this@LoginActivityWithOtp).toString()

        // getToken() is read synchronously, and Kotlin's toString() on a null token gives the text
        // "null", which is then stored under FIREBASE_TOKEN.
        val refreshedToken = FirebaseInstanceId.getInstance().getToken().toString()
        Log.e("LOGIN", "Refreshed token received")
        oDatabase.putString("FIREBASE_TOKEN", refreshedToken)
        validateLoginNumber = ArrayList()
        // These watchers only hide the keyboard once a field reaches its full length; the buttons
        // do the real checks.
        et_username.addTextChangedListener(MyTextWatcher(et_username))
        et_otp.addTextChangedListener(MyTextWatcher(et_otp))

        // With the AUTO_LOGIN extra, validation starts at once with whatever et_username already
        // holds, skipping the button's 10-digit check.
        if (intent.hasExtra("AUTO_LOGIN")) {

            if (Commons.isNetworkAvailable(this@LoginActivityWithOtp)) {
                progressDialog.show(this@LoginActivityWithOtp, "Please Wait...")
                loginValidateApi()
            } else {
                Commons.customErrorDialog(this@LoginActivityWithOtp, getString(R.string.internetconeect), "1")
            }
        }
        clickEvents()
    }

    /**
     * Sends the typed number, the device id and an empty third argument, then observes
     * validateLoginNumber. Response code "0" accepts the number without a code. Code "1" switches
     * the screen to code entry. Any other code shows ResponseMsg in a dialog.
     */
    private fun loginValidateApi() {
        validateLoginNumber = ArrayList()
        val loginApiValidate = loginViewModel
        loginApiValidate!!.loginValidate(et_username.text.toString(), strDeviceId, "")
        loginApiValidate.validateLoginNumber!!.observe(this, androidx.lifecycle.Observer { validateLoginNumbers ->
            try {
                // Every field here is read from the first response row only, so an empty response
                // list throws and ends in the generic catch below.
                if (validateLoginNumbers!!.responseCode == "0") {
                    progressDialog.dialog.dismiss()
                    validateLoginNumber = validateLoginNumbers.response
                    et_otp.setVisibility(View.GONE)
                    btn_Otp_Validate.setVisibility(View.GONE)
                    oDatabase.putString("USER_ID", validateLoginNumbers.response.get(0).USER_UID)
                    oDatabase.putString("td_otp", validateLoginNumbers.response.get(0).TD_OTP)
                    oDatabase.putString("td_task", validateLoginNumbers.response.get(0).OP_TASK_UID)
                    oDatabase.putString("td_msg", validateLoginNumbers.response.get(0).OP_MESSAGE)
                    oDatabase.putString("SUBSCRIBER_UID", validateLoginNumbers.response.get(0).OP_SUBS_UID)
                    oDatabase.putString("TD_COUNT", validateLoginNumbers.response.get(0).OP_TD_COUNT)
                    oDatabase.putString("Dn_status", validateLoginNumbers.response.get(0).DN_STATUS)
                    oDatabase.putString("Td_status", validateLoginNumbers.response.get(0).TD_STATUS)
                    oDatabase.putString("DN_NO_TD", validateLoginNumbers.response.get(0).TD_DN)
                    // When TD_STATUS is "1", a DN_STATUS of WAITING or NOT_TD (any case) shows
                    // OP_MESSAGE and keeps the user on this screen. Any other DN_STATUS opens
                    // WelcomeTdActivity. When TD_STATUS is not "1", the number is saved and the
                    // profile is loaded using the USER_ID stored just above.
                    if (validateLoginNumbers.response.get(0).TD_STATUS.equals("1")) {
                        if (validateLoginNumbers.response.get(0).DN_STATUS.equals("WAITING", ignoreCase = true)) {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialogTD(this@LoginActivityWithOtp, validateLoginNumbers.response.get(0).OP_MESSAGE, "1", this@LoginActivityWithOtp, "")
                        } else if (validateLoginNumbers.response.get(0).DN_STATUS.equals("NOT_TD", ignoreCase = true)) {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialogTD(this@LoginActivityWithOtp, validateLoginNumbers.response.get(0).OP_MESSAGE, "1", this@LoginActivityWithOtp, "")
                        } else {
                            oDatabase.putString("USER_ID", validateLoginNumbers.response.get(0).USER_UID)
                            oDatabase.putString("td_otp", validateLoginNumbers.response.get(0).TD_OTP)
                            oDatabase.putString("td_task", validateLoginNumbers.response.get(0).OP_TASK_UID)
                            oDatabase.putString("td_msg", validateLoginNumbers.response.get(0).OP_MESSAGE)
                            oDatabase.putString("SUBSCRIBER_UID", validateLoginNumbers.response.get(0).OP_SUBS_UID)
                            oDatabase.putString("DN_NO_TD", validateLoginNumbers.response.get(0).TD_DN)
                            redirectToTDWelcome();
                        }
                    } else {
                        oDatabase.putString("USER_NAME", et_username.text.toString())
                        profileData(oDatabase.getString("USER_ID"))
                    }
                } else if (validateLoginNumbers.responseCode == "1") {
                    progressDialog.dialog.dismiss()
                    et_username.setVisibility(View.GONE)
                    iv_login.setVisibility(View.GONE)
                    et_otp.setVisibility(View.VISIBLE)
                    btn_Otp_Validate.setVisibility(View.VISIBLE)
                    otpStr = validateLoginNumbers.response[0].OTP
                    oDatabase.putString("USER_ID", validateLoginNumbers.response.get(0).USER_UID)
                    oDatabase.putString("USER_NAME", et_username.text.toString())
                    tv_time.setVisibility(View.VISIBLE)
                    showTimer()
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this@LoginActivityWithOtp, validateLoginNumbers.ResponseMsg, "1")
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp,"Exception : "+e)
            }
        })
    }

    /**
     * Called by the validate button with the stored number and user id, the typed code and the
     * device id. The reply list is in Response, with a capital R, unlike the number-check reply.
     * On code "0" the TD branching matches loginValidateApi, but USER_ID is not rewritten here, so
     * the profile load uses the id saved by the number check. Codes "1" and above both show
     * responseMsg.
     */
    private fun validateLoginRegDetailsOtp(number: String, usrr_id: String, td_otp: String, device_id: String) {
        loginViewModel!!.loginDataNew(number, usrr_id, td_otp, device_id)
        val responseDataWithOtp = loginViewModel!!.validateWithOtpData!!
        responseDataWithOtp.observe(this@LoginActivityWithOtp, androidx.lifecycle.Observer { responceDataValidateData ->
            try {
                if (responceDataValidateData!!.responseCode == "0") {
                    oDatabase.putString("td_otp", responceDataValidateData.Response.get(0).TD_OTP)
                    oDatabase.putString("td_task", responceDataValidateData.Response.get(0).OP_TASK_UID)
                    oDatabase.putString("td_msg", responceDataValidateData.Response.get(0).OP_MESSAGE)
                    oDatabase.putString("SUBSCRIBER_UID", responceDataValidateData.Response.get(0).OP_SUBS_UID)
                    oDatabase.putString("TD_COUNT", responceDataValidateData.Response.get(0).OP_TD_COUNT)
                    oDatabase.putString("Dn_status", responceDataValidateData.Response.get(0).DN_STATUS)
                    oDatabase.putString("Td_status", responceDataValidateData.Response.get(0).TD_STATUS)
                    oDatabase.putString("DN_NO_TD", responceDataValidateData.Response.get(0).TD_DN)
                    if (responceDataValidateData.Response.get(0).TD_STATUS.equals("1")) {
                        if (responceDataValidateData.Response.get(0).DN_STATUS.equals("WAITING", ignoreCase = true)) {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialogTD(this@LoginActivityWithOtp, responceDataValidateData.Response.get(0).OP_MESSAGE, "1", this@LoginActivityWithOtp, "")
                        } else if (responceDataValidateData.Response.get(0).DN_STATUS.equals("NOT_TD", ignoreCase = true)) {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialogTD(this@LoginActivityWithOtp, responceDataValidateData.Response.get(0).OP_MESSAGE, "1", this@LoginActivityWithOtp, "")
                        } else {
                            oDatabase.putString("td_otp", responceDataValidateData.Response.get(0).TD_OTP)
                            oDatabase.putString("td_task", responceDataValidateData.Response.get(0).OP_TASK_UID)
                            oDatabase.putString("td_msg", responceDataValidateData.Response.get(0).OP_MESSAGE)
                            oDatabase.putString("SUBSCRIBER_UID", responceDataValidateData.Response.get(0).OP_SUBS_UID)
                            oDatabase.putString("DN_NO_TD", responceDataValidateData.Response.get(0).TD_DN)
                            redirectToTDWelcome();

                        }
                    } else {

                        oDatabase.putString("USER_NAME", et_username.text.toString())
                        profileData(oDatabase.getString("USER_ID"))
                    }
                } else if (responceDataValidateData.responseCode == "1") {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this@LoginActivityWithOtp, responceDataValidateData.responseMsg, "1")
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this@LoginActivityWithOtp, responceDataValidateData.responseMsg, "1")
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp,"Exception : "+e)
            }
        })
    }

    /**
     * Triggered only by the resend button. The stored number and the device id are passed through,
     * with the fixed third argument "UPA". ViewModelProviders returns the same
     * AddConnectionViewModel for this activity on later calls.
     */
    private fun generateOtp(UserIdNumber: String, str_fcmToken: String) {
        progressDialog.show(this@LoginActivityWithOtp, "Please Wait...")
        generateOTPList = ArrayList()
        generateOTPList.clear()
        addConnectionViewModel = ViewModelProviders.of(this@LoginActivityWithOtp).get<AddConnectionViewModel>(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(UserIdNumber, str_fcmToken, "UPA")
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(this@LoginActivityWithOtp, androidx.lifecycle.Observer { response ->
            try {

                progressDialog.dialog.dismiss()
                generateOTPList = response?.response as ArrayList<GenerateOTP>

                if (generateOTPList.size == 0) {
                    Commons.customErrorDialog(this@LoginActivityWithOtp, generateOTPList.get(0).ERROR_MSG, "1")
                }
                // On ERROR_CODE "0", the validate button comes back, resend is hidden and a fresh
                // 60-second countdown starts. The message is shown with flag "0", while failures
                // use "1".
                if (generateOTPList.get(0).ERROR_CODE.equals("0")) {
                    otpStr = generateOTPList.get(0).OTP
                    tv_time.setVisibility(View.VISIBLE)
                    iv_login.setVisibility(View.GONE)
                    btn_Otp_resend.setVisibility(View.GONE)
                    btn_Otp_Validate.setVisibility(View.VISIBLE)
                    showTimer()
                    Commons.customErrorDialog(this@LoginActivityWithOtp, generateOTPList.get(0).ERROR_MSG, "0")
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this@LoginActivityWithOtp, generateOTPList.get(0).ERROR_MSG, "1")
                }

            } catch (e: SocketTimeoutException) {
                progressDialog.dialog.dismiss()
                e.printStackTrace()
                Commons.toast(this@LoginActivityWithOtp, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                progressDialog.dialog.dismiss()
                e.printStackTrace()
                Commons.toast(this@LoginActivityWithOtp, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp, e.toString())
            }
        })
    }

    /**
     * Requests the profile for the given user id. When the first row's RESP_CODE is "0", the
     * stored profile data is cleared through RealmController and each row is copied into Realm.
     * Then SHOW_HAPPYB is set and setProfile picks the destination. An empty list leaves the
     * screen as it is.
     */
    private fun profileData(userid: String) {
        loginViewModel!!.callProfileApiNew(userid)
        loginViewModel!!.getProfileResponse!!.observe(this@LoginActivityWithOtp, androidx.lifecycle.Observer { getProfileMainResponse ->
            getProfileDataList = getProfileMainResponse!!.response

            try {
                if (getProfileDataList!!.size != 0) {
                    if (getProfileDataList!![0].RESP_CODE.equals("0")) {
                        RealmController.with(this@LoginActivityWithOtp).deleteProfileData()
                        // Each row is committed in its own transaction, so a failure partway keeps
                        // the rows already copied.
                        for (profile in getProfileDataList!!) {
                            realm.beginTransaction()
                            realm.copyToRealm(profile)
                            realm.commitTransaction()
                        }
                        oDatabase.putBoolean("SHOW_HAPPYB", true)
                        setProfile()
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this@LoginActivityWithOtp, getProfileDataList!![0].RESP_MSG, "1")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivityWithOtp,"Exception : "+e)
            }
        })
    }

    /**
     * Wires all buttons. The number and code checks compare raw text length, so " 9876543210" is
     * 11 characters and gets rejected, even though the watcher's trimmed check counts 10.
     */
    private fun clickEvents() {

        iv_login.setOnClickListener { v ->
            Commons.hideSoftKeyBoard(this@LoginActivityWithOtp, v)

            if (et_username.text.toString().length != 10) {
                Commons.customErrorDialog(this@LoginActivityWithOtp, "Please enter 10 digit mobile no", "")
            } else {
                // When offline, only a toast is shown and no request is sent; dismissing the
                // dialog here covers one left open by an earlier step.
                if (Commons.isNetworkAvailable(this@LoginActivityWithOtp)) {
                    progressDialog.show(this@LoginActivityWithOtp, "Please Wait...")
                    loginValidateApi();
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.toast(this@LoginActivityWithOtp, getString(R.string.internetconeect))
                }
            }
        }
        btn_Otp_Validate.setOnClickListener { v ->
            Commons.hideSoftKeyBoard(this@LoginActivityWithOtp, v)
            if (et_otp.text.toString().length != 6) {
                Commons.customErrorDialog(this@LoginActivityWithOtp, "Please enter 6 digit OTP", "")
            } else {
                if (Commons.isNetworkAvailable(this@LoginActivityWithOtp)) {
                    progressDialog.show(this@LoginActivityWithOtp, "Please Wait...")
                    validateLoginRegDetailsOtp(oDatabase.getString("USER_NAME"), oDatabase.getString("USER_ID"), et_otp.text.toString(), strDeviceId)
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.toast(this@LoginActivityWithOtp, getString(R.string.internetconeect))
                }
            }
        }
        // Unlike the other buttons, resend sends its request without a network check and without a
        // length check.
        btn_Otp_resend.setOnClickListener { v ->
            Commons.hideSoftKeyBoard(this@LoginActivityWithOtp, v)
            generateOtp(oDatabase.getString("USER_NAME"), strDeviceId)
        }

        // Opens SupportActivity on top of this screen without finishing it, so back returns here.
        btn_troubleLogging.setOnClickListener{
            startActivity(Intent(this@LoginActivityWithOtp, SupportActivity::class.java))
        }
        tv_moreOptions.setOnClickListener { startActivity(Intent(this@LoginActivityWithOtp, InitialActivity::class.java)) }




    }

    /**
     * STATUS_SCROLL is set before the scan whether or not a match is found. Only rows with
     * PRIORITY "1" count, and their SERVICE is compared without regard to case against the prepaid
     * and postpaid string resources. If no row matches, no screen opens.
     */
    private fun setProfile() {
        oDatabase.putBoolean("STATUS_SCROLL", true)
        if (getProfileDataList != null) {
            if (getProfileDataList!!.size != 0) {
                for (i in getProfileDataList!!.indices) {
                    if (getProfileDataList!![i].PRIORITY.equals("1")) {
                        if (getProfileDataList!![i].SERVICE.equals(resources.getString(R.string.str_prepaid), ignoreCase = true)) {
                            progressDialog.dialog.dismiss()
                            redirectToMainActivityPrepaid()
                        } else if (getProfileDataList!![i].SERVICE.equals(resources.getString(R.string.str_postpaid), ignoreCase = true)) {
                            progressDialog.dialog.dismiss()
                            redirectToMainActivityPostpaid()
                        }
                    }
                }
            }
        }

    }

    /**
     * finishAffinity runs after startActivity and closes this activity and those below it in the
     * task, so back cannot return to login; the SDK check limits it to API 16 and up.
     */
    private fun redirectToMainActivityPrepaid() {
        startActivity(Intent(this@LoginActivityWithOtp, MainPrepaidActivity::class.java))
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }
    private fun redirectToMainActivityPostpaid() {
        startActivity(Intent(this@LoginActivityWithOtp, MainPostpaidActivity::class.java))
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }

    private fun redirectToTDActivity() {
        startActivity(Intent(this@LoginActivityWithOtp, TDActivity::class.java))
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }
    /**
     * Opened when TD_STATUS is "1" and DN_STATUS is neither WAITING nor NOT_TD; the login task is
     * cleared the same way as the home-screen redirects.
     */
    private fun redirectToTDWelcome() {
        startActivity(Intent(this@LoginActivityWithOtp, WelcomeTdActivity::class.java))
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }
    /**
     * Counts down 60,000 ms in 1,000 ms steps. Each tick shows whole seconds with no zero padding:
     * 42,300 ms left shows "00.42" and 9,000 ms shows "00.9". When it ends, resend becomes visible
     * and the validate button is hidden, so the code can no longer be submitted. INVISIBLE keeps
     * the timer's layout space, while GONE hides the other views completely.
     */
    fun showTimer() {
        countDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(l: Long) {
                tv_time.text = "00." + l / 1000
            }

            override fun onFinish() {
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
                btn_Otp_resend.setVisibility(View.VISIBLE)
                tv_time.setVisibility(View.INVISIBLE)
                iv_login.setVisibility(View.GONE)
                btn_Otp_Validate.setVisibility(View.GONE)
            }
        }.start()
    }



    /**
     * Dispatches on the id of the field it was attached to; only afterTextChanged does anything,
     * and the Boolean results are ignored.
     */
    inner class MyTextWatcher(private val view: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            when (view.id) {
                R.id.et_username -> validateMobileNumber()
                R.id.et_otp -> validateOTP()

            }
        }
    }
    /**
     * The trim lambda removes leading and trailing spaces and control characters, so "98765 43210
     * " trims to 11 characters and keeps the keyboard open, while " 9876543210" trims to 10 and
     * hides it.
     */
    private fun validateMobileNumber(): Boolean {
        if (et_username.getText().toString().trim { it <= ' ' }.length != 10) {
            return false
        }
        Commons.hideSoftKeyBoard(this@LoginActivityWithOtp, et_username)
        return true
    }

    /**
     * Same rule as the number field, with a length of 6; reaching exactly six trimmed characters
     * hides the keyboard.
     */
    private fun validateOTP(): Boolean {
        if (et_otp.getText().toString().trim { it <= ' ' }.length != 6) {

            return false
        }
        Commons.hideSoftKeyBoard(this@LoginActivityWithOtp, et_otp)
        return true
    }
}
