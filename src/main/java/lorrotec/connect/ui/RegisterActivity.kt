/*
 * Handles account registration in two steps behind one screen: a details form, then an OTP form.
 * The register button checks the typed fields in a fixed order and sends the first valid set to
 * the view model's validation request. A success reply stores the returned OTP in TinyDB and swaps
 * the details layout for the OTP layout. The submit button compares the typed OTP with that stored
 * value and sends the final registration. On success it opens the login screen with the
 * credentials for automatic sign-in. Both requests share the view model's progress flag, which
 * shows or hides one progress dialog.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.activity_register.*

import lorrotec.connect.R
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.RegisterActivityViewModel

class RegisterActivity : AppCompatActivity() {
    lateinit var tinyDB: TinyDB
    var customeProgressDialog: CustomeProgressDialog? = null
    lateinit var registerActivityViewModel : RegisterActivityViewModel
    /**
     * This field and the next three hold the trimmed values from the latest register click. The
     * OTP submit step reuses them, so edits made after that click are not sent.
     */
    var textConnectNumber = ""
    var textUserName = ""
    var textPassword = ""
    var textConfirmPassword = ""
    var otpText: String = ""

    var strDeviceId: String = ""
    var blockCharacterSet = "&"

    var isOtpThreadAlive = false
    var deviceType = "ANDROID"
    var tokenId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        initViews()
    }

    private fun initViews() {
        tinyDB = TinyDB(this)
        customeProgressDialog = CustomeProgressDialog(this)

        registerActivityViewModel = ViewModelProviders.of(this).get(RegisterActivityViewModel::class.java)
        // A true value shows the shared dialog; false or null dismisses it. Both server calls in
        // this class are shown and hidden through this one flag.
        registerActivityViewModel.progressDialog?.observe(
            this,
            Observer { aBoolean: Boolean? ->
                if (aBoolean == true) {
                    customeProgressDialog?.show()
                } else {
                    customeProgressDialog?.dismiss()
                }
            })

        // Computed once per creation and sent with both the validation and the final registration
        // requests.
        strDeviceId = Commons.setDeviceId(this).toString()
        et_connectNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // When the connect number is non-empty, the username field is cleared first.
                // afterTextChanged then refills it, so the username always ends up mirroring the
                // connect number.
                if (s!!.isNotEmpty()) {
                    et_username.text = Editable.Factory.getInstance().newEditable("")
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including deletions. Typing "98" leaves the username as
                // "98", and clearing the number leaves the username empty.
                et_username.setText(
                    Editable.Factory.getInstance().newEditable(et_connectNumber.text.toString())
                )
            }
        })
        clickEvents()
    }

    private fun clickEvents() {
        iv_register.setOnClickListener(View.OnClickListener {
            Commons.hideSoftKeyBoard(this@RegisterActivity, it)
            textConnectNumber = et_connectNumber.text.toString().trim()
            textUserName = et_username.text.toString().trim()
            textPassword = et_password.text.toString().trim()
            textConfirmPassword = et_confirmPassword.text.toString().trim()

            // Checks run top to bottom and only the first failing one shows a snackbar. Because
            // the empty checks come first, the isNotEmpty parts of the later conditions always
            // hold when they are reached. For example, "0123" fails the prefix rule, and a
            // five-character username such as "abc12" fails the length rule.
            when {
                textConnectNumber.isEmpty() -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Please Enter Valid Connect Number"
                    )
                }
                textUserName.isEmpty() -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Please Enter Valid UserName"
                    )
                }
                textPassword.isEmpty() -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Please Enter Valid Password"
                    )
                }
                textConfirmPassword.isEmpty() -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Please Enter Valid ConfirmPassword"
                    )
                }
                textConnectNumber.isNotEmpty() && textConnectNumber.startsWith("0") -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Please Enter number without prefix 0"
                    )
                }
                textUserName.isNotEmpty() && textUserName.length < 6 -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "UserName must contain at least 6 characters."
                    )
                }
                textPassword.isNotEmpty() && textPassword.length < 6 -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Password must contain at least 6 characters."
                    )
                }
                // Compared after trimming, so "secret " and "secret" count as a match.
                textPassword != textConfirmPassword -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Password and Confirmed Password does not match"
                    )
                }
                Commons.isNetworkAvailable(this@RegisterActivity) -> {
                    // The confirm password is sent as the password. The earlier check guarantees
                    // it equals the password field at this point. "R" is passed through unchanged
                    // as the action code.
                    registerApi(
                        textConnectNumber,
                        textUserName,
                        textConfirmPassword,
                        "R"
                    )
                }
                else -> {
                    Commons.displaySnackbar(
                        this@RegisterActivity,
                        it,
                        "Please connect with Internet."
                    )
                }
            }
        })

        iv_submit.setOnClickListener(View.OnClickListener {
            Commons.hideSoftKeyBoard(this@RegisterActivity, it)
            otpText = et_otp.text.toString()
            when {
                otpText.isEmpty() -> {
                    Commons.displaySnackbar(this@RegisterActivity, it, "Please Enter Valid OTP")
                }
                // Ignores case, so "ab12" matches a stored "AB12". The stored value is only
                // written by a successful validation reply.
                !otpText.equals(tinyDB.getString("OTP"), true) -> {
                    Commons.displaySnackbar(this@RegisterActivity, it, "Otp not matched")
                }
                !Commons.isNetworkAvailable(this@RegisterActivity) -> {
                    Commons.customErrorDialog(
                        this@RegisterActivity,
                        getString(R.string.internetconeect), "1"
                    )
                }
                else -> {
                    // Sends the values saved at the last register click, plus the fixed "ANDROID"
                    // device type and the device id. tokenId goes in as the notification id.
                    callRegisterApi(
                        textConnectNumber,
                        textUserName,
                        textConfirmPassword,
                        otpText,
                        deviceType,
                        strDeviceId,
                        tokenId
                    )
                }
            }
        })

        iv_cancel.setOnClickListener {
            // Both cancel and the login link just close this screen, using a slide-back animation.
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        tv_login.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    // Rejects blocked characters and any whitespace
    private val filter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source != null && blockCharacterSet.contains(source)) {
            return@InputFilter ""
        }
        for (i in start until end) {
            if (Character.isWhitespace(source[i])) {
                return@InputFilter ""
            }
        }
        null
    }

    private fun registerApi(
        strConnectId: String,
        strUsername: String,
        strPassword: String,
        actionCode: String
    ) {
        // Passes the activity's stored device id on to the validation request.
        validateDetails(strConnectId, strUsername, strPassword, strDeviceId, actionCode)
    }

    private fun validateDetails(
        strConnectId: String,
        strUsername: String,
        strPassword: String,
        strDeviceId: String,
        actionCode: String
    ) {
        registerActivityViewModel.validateRegister(
            strConnectId,
            strUsername,
            strPassword,
            strDeviceId,
            actionCode
        )
        // The !! assumes the view model has created this LiveData by the time validateRegister
        // returns.
        registerActivityViewModel.validateRegDetailMainResponse!!
            .observe(this, Observer {
                // The try wraps the handling of the reply, not the request itself. For example, a
                // non-numeric ERROR_CODE makes toInt throw and falls into the generic Exception
                // branch, which shows the exception text in a dialog.
                try {
                    when {
                        // Null and non-empty replies are handled. An empty or null response list
                        // matches no branch, so nothing is shown.
                        it == null -> {
                            Commons.customErrorDialog(
                                this,
                                getString(R.string.INVALID_RESPONSE), "1"
                            )
                        }
                        !it.response.isNullOrEmpty() -> {
                            // Zero means the server accepted the details. Any other code shows
                            // ERROR_MSG in an error dialog and keeps the form visible.
                            if (it.response[0].ERROR_CODE.toInt() == 0) {
                                isOtpThreadAlive = true
                                tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                                // Saved so the submit button can compare the user's entry against
                                // it.
                                tinyDB.putString("OTP", it.response[0].OTP)
                                validateLayout.visibility = View.GONE
                                otp_layout.visibility = View.VISIBLE
                                Commons.toast(
                                    this@RegisterActivity,
                                    it.response[0].ERROR_MSG
                                )
                            } else {
                                Commons.customErrorDialog(
                                    this,
                                    it.response[0].ERROR_MSG, "1"
                                )
                            }
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(
                        this,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(
                        this,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    Commons.customErrorDialog(this, e.toString(), "1")
                }
            })
    }

    private fun callRegisterApi(
        strConnectId: String,
        strUsername: String,
        strPassword: String,
        strOtp: String,
        strDeviceType: String,
        strDeviceId: String,
        strNotificationId: String
    ) {
        // ViewModelProviders returns the same instance already scoped to this activity in
        // initViews, so the progress observer stays attached.
        registerActivityViewModel = ViewModelProviders.of(this).get(RegisterActivityViewModel::class.java)
        registerActivityViewModel.registerData(strConnectId, strUsername, strPassword, strOtp, strDeviceType, strDeviceId, strNotificationId)
        registerActivityViewModel.registrationDetailsMainResponse!!.observe(this, Observer {
            try {
                when {
                    it == null -> {
                        Commons.customErrorDialog(
                            this,
                            getString(R.string.INVALID_RESPONSE), "1"
                        )
                    }
                    !it.response.isNullOrEmpty() -> {
                        // Reads only the first response entry. A RESP_CODE that is not an integer
                        // throws and is reported by the generic catch below.
                        val respCode: Int = it.response[0].RESP_CODE.toInt()
                        val respMsg: String = it.response[0].RESP_MSG
                        if (respCode == 0) {
                            // The "0" argument is passed for success, while failures below pass
                            // "1".
                            Commons.customErrorDialog(
                                this,
                                respMsg, "0"
                            )
                            val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
                            intent.putExtra("AUTO_LOGIN", true)
                            intent.putExtra("USER", strUsername.trim())
                            // This trim overload removes leading and trailing characters whose
                            // code is at or below a space, which includes control characters as
                            // well as spaces.
                            intent.putExtra("PASS", strPassword.trim { it <= ' ' })
                            // Posts to the main looper after 1000 ms, which leaves the success
                            // dialog up for about a second before navigating. finishAffinity then
                            // closes this activity and those below it in its task with the same
                            // affinity, so Back does not return to registration.
                            Handler().postDelayed(Runnable {
                                startActivity(intent)
                                finishAffinity()
                            }, 1000)
                        } else {
                            Commons.customErrorDialog(
                                this,
                                respMsg, "1"
                            )
                        }
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(
                    this,
                    getString(R.string.weekInternet)
                )
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(
                    this,
                    getString(R.string.weekInternet)
                )
            } catch (e: Exception) {
                Commons.customErrorDialog(this, e.toString(), "1")
            }
        })
    }

}
