/*
 * Runs the sign-in screen: it reads the username and password fields, asks LoginViewModel to log
 * in, and reacts to the login LiveData by branching on the response code and account status. An
 * ACTIVE account triggers a second profile request, whose rows are written to Realm and then used
 * to choose the prepaid or postpaid main screen; other statuses show an error dialog or open the
 * welcome screen. TinyDB is the shared key-value store for the token, user id and credentials. The
 * progress dialog shown in validateLoginData is dismissed by the branch that handles the result.
 * initViews must run first, because it assigns the lateinit fields that the click handlers and
 * observers read.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import io.realm.Realm
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.activity_login.*
import lorrotec.connect.R
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.LoginResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.LoginViewModel

class LoginActivity : AppCompatActivity() {

    /**
     * A single dialog shared by validateLoginData and every response branch; it is shown once per
     * login attempt, and the branch that handles the result dismisses it.
     */
    private val progressDialog: CustomProgress = CustomProgress()
    /**
     * Holds the rows from the latest profile response; setProfile reads them again to pick the
     * destination screen, so this must be assigned before setProfile runs.
     */
    var getProfileDataList: List<GetProfileData>? = null
    private lateinit var realm: Realm
    lateinit var loginResponse: List<LoginResponse>
    internal lateinit var oDatabase: TinyDB

    var loginViewModel: LoginViewModel? = null

    lateinit var strDeviceId: String
    lateinit var gson: Gson
    lateinit var tokenId: String
    /**
     * Copied from the text fields in validateLoginData and saved to TinyDB by the ACTIVE branch,
     * so the stored values are the ones that were actually submitted.
     */
    lateinit var username: String
    lateinit var password: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
    }

    private fun initViews() {
        oDatabase = TinyDB(this)
        gson = Gson()

        // Starts as an empty list so the field is set before the observer replaces it with the
        // server response.
        loginResponse = ArrayList()
        realm = Realm.getDefaultInstance()

        // Scoped to this activity, so the same LoginViewModel and its LiveData survive
        // configuration changes.
        loginViewModel =
            ViewModelProviders.of(this).get(LoginViewModel::class.java!!)
        strDeviceId = Commons.setDeviceId(this@LoginActivity).toString()


        // Kotlin's toString on a nullable value turns a null token into the text "null" instead of
        // throwing, so FIREBASE_TOKEN is always written.
        val token = FirebaseInstanceId.getInstance().getToken().toString()
        Log.e("LOGIN", "Refreshed token: $token")
        oDatabase.putString("FIREBASE_TOKEN", token)

        // With AUTO_LOGIN, the USER and PASS extras are placed in the fields and submitted at
        // once; validateLoginData then reads them back from the views, exactly as for a manual
        // login.
        if (intent.hasExtra("AUTO_LOGIN")) {
            val user = intent.getStringExtra("USER")
            val pass = intent.getStringExtra("PASS")
            et_username.setText(Editable.Factory.getInstance().newEditable(user))
            et_password.setText(Editable.Factory.getInstance().newEditable(pass))


            if (Commons.isNetworkAvailable(this@LoginActivity)) {
                validateLoginData()
            } else {
                Commons.customErrorDialog(this@LoginActivity, getString(R.string.internetconeect), "1")
            }
        }

        clickEvents()

        // Every emitted login result passes through here. Only resP_CODE "0" goes on to the status
        // check; any other code shows RESP_MSG as an error. An empty response list makes index 0
        // throw IndexOutOfBoundsException, which the generic catch turns into a toast.
        loginViewModel!!.loginDetailResponse!!.observe(this, Observer { loginResponse ->
            this.loginResponse = loginResponse!!.response
            try {
                if (this.loginResponse[0].resP_CODE == "0") {
                    if (this.loginResponse[0].dN_STATUS.equals("ACTIVE", ignoreCase = true)) {
                        oDatabase.putString("USER_ID", this.loginResponse[0].userID)
                        oDatabase.putString("USER_NAME", username)
                        oDatabase.putString("PASSWORD", password)


                        // Reads back the id just stored, so the profile request uses the userID
                        // from this response.
                        profileData(oDatabase.getString("USER_ID"))


                    } else if (this.loginResponse[0].dN_STATUS.equals("WAITING", ignoreCase = true)) {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this@LoginActivity, this.loginResponse[0].message, "1")
                    } else if (this.loginResponse[0].dN_STATUS.equals("NOT_TD", ignoreCase = true)) {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this@LoginActivity, this.loginResponse[0].message, "1")
                    } else {
                        // Any status other than ACTIVE, WAITING or NOT_TD stores the OTP, task,
                        // message and subscriber fields and opens the welcome screen. Here
                        // USER_NAME is set to directory_no rather than the typed username.
                        oDatabase.putString("USER_ID", this.loginResponse[0].userID)
                        oDatabase.putString("td_otp", this.loginResponse[0].tD_OTP)
                        oDatabase.putString("td_task", this.loginResponse[0].tasK_UID)
                        oDatabase.putString("td_msg", this.loginResponse[0].message)
                        oDatabase.putString("SUBSCRIBER_UID", this.loginResponse[0].subS_UID)
                        oDatabase.putString("USER_NAME", this.loginResponse[0].directory_no)
                        redirectToTDWelcome()
                    }
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this@LoginActivity, this.loginResponse[0].RESP_MSG, "1")
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivity, "Exception : $e")
            }
        })


    }

    /**
     * Starts the profile request, then attaches an observer to its LiveData. A non-empty list
     * whose first RESP_CODE is "0" replaces the stored profile rows and moves on to setProfile. An
     * empty list matches no branch, so the dialog and screen stay as they are.
     */
    private fun profileData(userId: String) {

        loginViewModel!!.callProfileApi(userId)
        loginViewModel!!.getProfileResponse!!.observe(this, Observer { profileMainResponse ->
            getProfileDataList = profileMainResponse!!.response
            try {
                if (getProfileDataList!!.size != 0) {
                    if (getProfileDataList!![0].RESP_CODE == "0") {
                        progressDialog.dialog.dismiss()
                        // Old profile rows are cleared first, so Realm holds only the rows from
                        // this response; each new row is then committed in its own transaction.
                        RealmController.with(this@LoginActivity).deleteProfileData()
                        for (data in getProfileDataList!!) {
                            realm.beginTransaction()
                            realm.copyToRealm(data)
                            realm.commitTransaction()
                        }
                        oDatabase.putBoolean("SHOW_HAPPYB", true)
                        setProfile()
                    } else {

                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@LoginActivity,
                            loginResponse[0].RESP_MSG, "1"
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivity, "Exception : $e")
            }
        })
    }


    /**
     * The login button hides the keyboard and runs the same validation used by auto login. The
     * other three buttons open their screens without finishing this one.
     */
    private fun clickEvents() {
        iv_login.setOnClickListener { view ->
            Commons.hideSoftKeyBoard(this@LoginActivity, view)
            validateLoginData()
        }
        tv_forgotPassword.setOnClickListener {
            startActivity(Intent(this@LoginActivity, ForgotPasswordActivity::class.java))
        }

        btn_troubleLogging.setOnClickListener {
            startActivity(Intent(this@LoginActivity, SupportActivity::class.java))
        }
        tv_register.setOnClickListener { startActivity(Intent(this@LoginActivity, RegisterActivity::class.java)) }
    }


    /**
     * Both fields must be non-empty, and the username is checked first, so with both empty only
     * the username error appears. With a network, it shows progress and calls login with the field
     * text and device id; the reply arrives through the observer set up in initViews.
     */
    private fun validateLoginData() {

        username = et_username.text.toString()
        password = et_password.text.toString()

        if (username.isEmpty() == false && password.isEmpty() == false) {
            if (Commons.isNetworkAvailable(this)) {
                progressDialog.show(this@LoginActivity, "Please Wait...")
                loginViewModel!!.login(et_username.text.toString(), et_password.text.toString(),strDeviceId)
                Log.d("userPass", "" + et_username.text.toString())
            } else {
                progressDialog.dialog.dismiss()
                Commons.toast(this@LoginActivity, getString(R.string.internetconeect))
            }
        } else if (username.isEmpty() == true) {
            Commons.customErrorDialog(this@LoginActivity, "username can't be empty", "1")
        } else if (password.isEmpty() == true) {
            Commons.customErrorDialog(this@LoginActivity, "password can't be empty", "1")
        }
    }



    /**
     * Sets STATUS_SCROLL, then scans every profile row. Each row with PRIORITY "1" whose SERVICE
     * matches the prepaid or postpaid string, ignoring case, opens that main screen. Rows with
     * other values are skipped, so if none match, no screen opens.
     */
    private fun setProfile() {
        oDatabase.putBoolean("STATUS_SCROLL", true)
        if (getProfileDataList != null) {
            if (getProfileDataList!!.size != 0) {
                for (i in getProfileDataList!!.indices) {
                    if (getProfileDataList!![i].PRIORITY == "1") {
                        if (getProfileDataList!![i].SERVICE.equals(getResources().getString(R.string.str_prepaid), ignoreCase = true)) {
                            redirectToMainActivityPrepaid()
                        } else if (getProfileDataList!![i].SERVICE.equals(
                                getResources().getString(R.string.str_postpaid),
                                ignoreCase = true
                            )
                        ) {
                            redirectToMainActivityPostpaid()
                        }
                    }
                }
            }
        }
    }

    /**
     * finishAffinity exists from API 16. It finishes this activity and those below it in the task,
     * so Back does not return to login; below API 16 the login screen stays in the stack.
     */
    private fun redirectToMainActivityPostpaid() {
        val intent = Intent(this@LoginActivity, MainPostpaidActivity::class.java)
        startActivity(intent)
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }

    private fun redirectToMainActivityPrepaid() {
        val intent = Intent(this@LoginActivity, MainPrepaidActivity::class.java)
        startActivity(intent)
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }

    /**
     * Follows the same start-then-clear pattern, with TDActivity as the target.
     */
    private fun redirectToTDActivity() {
        val intent = Intent(this@LoginActivity, TDActivity::class.java)
        startActivity(intent)
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }

    /**
     * Reached from the observer's fallback status branch; opens WelcomeTdActivity and clears the
     * task in the same way.
     */
    private fun redirectToTDWelcome() {
        val intent = Intent(this@LoginActivity, WelcomeTdActivity::class.java)
        startActivity(intent)
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity()
        }
    }


}
