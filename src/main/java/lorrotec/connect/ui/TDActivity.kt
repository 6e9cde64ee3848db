/*
 * Checks an OTP typed by the user against the one stored in TinyDB under "td_otp" and, on a match,
 * sends a save request through LoginViewModel and reacts to its reply. onCreate reads "td_otp",
 * "td_msg", "td_task" and "USER_ID" straight from TinyDB, so they must be stored before this
 * screen opens. A reply code of "0" clears the stored keys and restarts at SplashActivity, and any
 * other code shows an error dialog. The progress dialog is shown before the request and dismissed
 * on each outcome, including an exception.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_t_d.*
import lorrotec.connect.R
import lorrotec.connect.model.TDResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.LoginViewModel

class TDActivity : AppCompatActivity() {
    internal lateinit var oDatabase: TinyDB
    var loginViewModel: LoginViewModel? = null
    var tdResponse: List<TDResponse>? = null
    private val progressDialog = CustomProgress()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_t_d)
        this.setSupportActionBar(this.toolbar)
        supportActionBar!!.title = "Online Activation"

        otpTd.addTextChangedListener(textWatcher)

        oDatabase = TinyDB(this)

        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        tdResponse = ArrayList<TDResponse>()

        tv_Otp.setText("OTP :-" + oDatabase.getString("td_otp"))
        msgTxt.setText(oDatabase.getString("td_msg"))

        btn_Submit.setOnClickListener {
            // The comparison ignores letter case, and a mismatch only shows a toast without
            // sending a request.
            if (otpTd.text.toString().equals(oDatabase.getString("td_otp"), true)) {
                progressDialog.show(this, "Please Wait...")
                loginViewModel!!.saveTdRequest(oDatabase.getString("td_task"), oDatabase.getString("USER_ID"), oDatabase.getString("td_otp"))
                loginViewModel!!.tdMainResponse!!.observe(this, Observer { tdMainResponse ->
                    try {
                        tdResponse = tdMainResponse!!.response
                        // Only the first entry of the response is read, so an empty list throws
                        // here and lands in the catch, which just closes the progress dialog.
                        val resp_CODE = tdResponse!![0].rESP_CODE
                        val resp_MSG = tdResponse!![0].rESP_MSG

                        if (resp_CODE == "0") {
                            progressDialog.dialog.dismiss()
                            redirectToLoginActivity()
                            Commons.toast(this, resp_MSG)
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(this, resp_MSG, "1")
                        }

                    } catch (e: Exception) {
                        progressDialog.dialog.dismiss()
                        e.printStackTrace()
                    }
                })
            } else {
               Commons.toast(this,"INVALID OTP")
            }
        }
    }

    private fun redirectToLoginActivity() {
        // Clears the values this screen read, plus two further keys, before starting
        // SplashActivity.
        oDatabase.remove("td_otp")
        oDatabase.remove("td_task")
        oDatabase.remove("td_msg")
        oDatabase.remove("SUBSCRIBER_UID")
        oDatabase.remove("DN_NO_TD")
        startActivity(Intent(this, SplashActivity::class.java))
        // finishAffinity also closes the activities below this one in the same task, so Back
        // cannot return to this screen; on older versions nothing is finished here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //This method was introduced in API level 16 (Android 4.1: JELLY_BEAN).
            finishAffinity();
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // start is the index where the edit begins, so this fires while the fourth character
            // is typed; for example, entering "1234" hides the keyboard when the 4 goes in.
            if (start == 3) {
                Commons.hideSoftKeyBoard(this@TDActivity, otpTd)
            }
        }

        override fun afterTextChanged(edit: Editable) {
        }
    }

}
