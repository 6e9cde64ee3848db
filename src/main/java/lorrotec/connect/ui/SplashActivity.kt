/*
 * Decides where the app goes after a one-second splash, using user data saved in TinyDB
 * preferences and two LoginViewModel calls. If no user ID is stored, it opens the OTP login
 * screen. Otherwise it checks the network, sends a login validation request and observes the
 * result. That result is saved to preferences and leads to a dialog, the TD welcome screen, login
 * again, or a profile request. The profile entries are written to Realm and their SERVICE value
 * picks the prepaid or postpaid main screen.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson

import io.realm.Realm

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.GetProfileMainResponse
import lorrotec.connect.model.LoginResponse
import lorrotec.connect.model.validateLoginDetialsData
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.LoginViewModel

class SplashActivity : AppCompatActivity() {
    var handler: Handler? = null
    var animation: Animation? = null
    lateinit var gson: Gson
    internal lateinit var oDatabase: TinyDB
    private lateinit var realm: Realm
    var loginViewModel: LoginViewModel? = null
    lateinit var loginResponse: List<LoginResponse>
    /**
     * Holds the latest profile response entries, so that setProfile can read them after the
     * profile observer has stored them.
     */
    var getProfileDataList: List<GetProfileData>? = null
    var username = ""
    var password = ""
    lateinit var strDeviceId: String
    var strUserName = ""
    var strUserPass = ""
    var strUserID = ""
    /**
     * Taken from the "page" intent extra and passed on as NOTIFY_SCREEN to whichever main screen
     * opens.
     */
    var strScreenTitle = ""
    var otpStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initViews()
    }

    /**
     * Only LOGIN starts another screen. Any other value just finishes the splash and leaves
     * nothing new in front.
     */
    internal fun start(toActivity: Redirect) {
        when (toActivity) {
            Redirect.LOGIN -> startActivity(
                Intent(
                    this,
                    LoginActivityWithOtp::class.java
                )
            )
            else -> {}
        }
        finish()
    }

    /**
     * The try-again button calls this again, so every step runs again: a new TinyDB and Realm
     * instance, the stored values read again, and another delayed redirect posted.
     */
    private fun initViews() {
        oDatabase = TinyDB(this)
        gson = Gson()
        loginResponse = ArrayList()
        realm = Realm.getDefaultInstance()
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Used as the device argument of the login validation request.
        strDeviceId = Commons.setDeviceId(this).toString()
        strUserName = oDatabase.getString("USER_NAME")
        strUserPass = oDatabase.getString("PASSWORD")
        strUserID = oDatabase.getString("USER_ID")

        findViewById<ImageView>(R.id.iv_connect).visibility = View.VISIBLE
        if (intent.getStringExtra("page") != null) {
            strScreenTitle = intent.getStringExtra("page")!!
        }
        // Waits 1000 ms on the main thread and then checks the USER_ID read above. An empty ID
        // goes straight to login; any other value starts validation.
        Handler(Looper.getMainLooper()).postDelayed({
            if (strUserID!!.isEmpty()) {
                start(Redirect.LOGIN)
            } else {
                loginActivity()
            }
        }, 1000)
        // Retries only when the network is up, hiding the disconnected view first. Offline, it
        // only shows a toast and leaves the view in place.
        findViewById<Button>(R.id.action_try_again).setOnClickListener {
            if (Commons.isNetworkAvailable(this)) {
                findViewById<RelativeLayout>(R.id.disconnectedView).visibility = View.GONE
                initViews()
            } else {
                val text = getString(R.string.internetconeect)
                Commons.toast(this, text)
            }
        }
    }

    /**
     * Sends the validation request before showing the progress bar. The observer hides the bar
     * again on the paths that stay on this screen.
     */
    fun loginActivity() {
        if (Commons.isNetworkAvailable(this@SplashActivity)) {
            loginValidateApi()
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        } else {
            // Offline, the logo is swapped for the disconnected view, which holds the try-again
            // button handled in initViews.
            findViewById<ImageView>(R.id.iv_connect).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.disconnectedView).visibility = View.VISIBLE
        }
    }

    /**
     * The request is sent first and validateLoginNumber is observed after it, with this activity
     * as lifecycle owner. Each call adds another observer to the same LiveData.
     */
    private fun loginValidateApi() {
        loginViewModel!!.loginValidate(
            oDatabase!!.getString("USER_NAME"),
            strDeviceId,
            "H"
        )
        loginViewModel!!
            .validateLoginNumber!!
            .observe(
                this,
                Observer<validateLoginDetialsData> { data ->
                    try {
                        val responseCode = data.responseCode
                        // Code "0" means validation succeeded. Every field of the first response
                        // entry is saved before branching, so later screens can read them from
                        // preferences.
                        if (responseCode == "0") {
                            oDatabase!!.putString(
                                "USER_ID",
                                data.response[0].USER_UID
                            )
                            oDatabase!!.putString("td_otp", data.response[0].TD_OTP)
                            oDatabase!!.putString("td_task", data.response[0].OP_TASK_UID)
                            oDatabase!!.putString("td_msg", data.response[0].OP_MESSAGE)
                            oDatabase!!
                                .putString("SUBSCRIBER_UID", data.response[0].OP_SUBS_UID)
                            oDatabase!!.putString("TD_COUNT", data.response[0].OP_TD_COUNT)
                            oDatabase!!.putString("Dn_status", data.response[0].DN_STATUS)
                            oDatabase!!.putString("Td_status", data.response[0].TD_STATUS)
                            oDatabase!!.putString("OTP_CURRENT", data.response[0].OTP)
                            oDatabase!!.putString("DN_NO_TD", data.response[0].TD_DN)

                            // TD_STATUS is compared case-sensitively against "1", while DN_STATUS
                            // ignores case. For example, TD_STATUS "1" with DN_STATUS "waiting"
                            // shows the dialog, with "ACTIVE" it opens TD welcome, and TD_STATUS
                            // "0" goes on to the profile request.
                            if (data.response[0].TD_STATUS.equals("1")) {
                                if (data.response[0].DN_STATUS.equals("WAITING", true)) {
                                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                                    // Shows the server's OP_MESSAGE. The splash stays open with no
                                    // redirect.
                                    Commons.customErrorDialog(
                                        this,
                                        data.response[0].OP_MESSAGE,
                                        "1"
                                    )
                                } else if (data.response[0].DN_STATUS.equals(
                                        "NOT_TD",
                                        true
                                    )
                                ) {
                                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                                    Commons.customErrorDialog(
                                        this,
                                        data.response[0].OP_MESSAGE,
                                        "1"
                                    )
                                } else {
                                    // Writes the same values already stored above for these keys
                                    // before leaving for the TD welcome screen.
                                    oDatabase!!.putString(
                                        "USER_ID",
                                        data.response[0].USER_UID
                                    )
                                    oDatabase!!.putString("td_otp", data.response[0].TD_OTP)
                                    oDatabase!!.putString("td_task", data.response[0].OP_TASK_UID)
                                    oDatabase!!.putString("td_msg", data.response[0].OP_MESSAGE)
                                    oDatabase!!
                                        .putString("SUBSCRIBER_UID", data.response[0].OP_SUBS_UID)
                                    oDatabase!!
                                        .putString("DN_NO_TD", data.response[0].TD_DN)
                                    redirectToTDWelcome()
                                }
                            } else {
                                // Uses the USER_ID just written from this response, not the value
                                // read at startup.
                                profile(oDatabase!!.getString("USER_ID"))
                            }
                        } else if (responseCode == "1") {
                            startActivity(
                                Intent(
                                    this,
                                    LoginActivityWithOtp::class.java
                                )
                            )
                            finish()
                        } else {
                            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                            redirectToLogin()
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        val text = getString(R.string.weekInternet)
                        Commons.toast(this, text)
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        val text = getString(R.string.weekInternet)
                        Commons.toast(this, text)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        Commons.toast(this, "Exception : $e")
                    }
                }
            )
    }

    /**
     * Values passed to start. Only LOGIN leads to another activity there.
     */
    enum class Redirect {
        LOGIN, MAIN
    }

    /**
     * Fetches the ViewModel again. For the same activity owner, this returns the instance already
     * held. The profile request is sent before getProfileResponse is observed.
     */
    private fun profile(id: String) {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginViewModel!!.callProfileApiNew(id)
        loginViewModel!!
            .getProfileResponse!!
            .observe(
                this,
                Observer<GetProfileMainResponse> { response ->
                    try {
                        getProfileDataList = response.response
                        assert(getProfileDataList != null)
                        // Success is decided by RESP_CODE of the first entry only. A null or empty
                        // list throws, and the generic catch below turns that into a toast.
                        if (getProfileDataList!![0].RESP_CODE == "0") {
                            // Clears stored profile data before the copy, so Realm holds only this
                            // response's entries.
                            RealmController.with(this).deleteProfileData()
                            for (data in getProfileDataList!!) {
                                // Each entry is copied in its own transaction. If a copy fails
                                // partway, the entries already committed stay in Realm.
                                realm.beginTransaction()
                                realm.copyToRealm(data)
                                realm.commitTransaction()
                            }
                            // Stores the first entry's SERVICE. The routing in setProfile instead
                            // looks at the entry whose PRIORITY is "1".
                            oDatabase!!.putString(
                                "SERVICE",
                                getProfileDataList!![0].SERVICE.toString()
                            )
                            Log.e("Service", getProfileDataList!![0].SERVICE.toString())
                            oDatabase!!.putBoolean("SHOW_HAPPYB", true)
                            setProfile()
                        } else {
                            // The message comes from the first entry of the profile response.
                            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                            Commons.customErrorDialog(
                                this,
                                getProfileDataList!![0].RESP_MSG,
                                "1"
                            )
                        }
                    } catch (e: SocketTimeoutException) {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        e.printStackTrace()
                        val text = getString(R.string.weekInternet)
                        Commons.toast(this, text)
                    } catch (e: TimeoutException) {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        e.printStackTrace()
                        val text = getString(R.string.weekInternet)
                        Commons.toast(this, text)
                    } catch (e: Exception) {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        e.printStackTrace()
                        Commons.toast(this, "Exception : $e")
                    }
                }
            )
    }

    /**
     * STATUS_SCROLL is set whether or not a redirect follows. If no entry has PRIORITY "1" with a
     * prepaid or postpaid service, nothing opens and the progress bar stays visible.
     */
    private fun setProfile() {
        oDatabase!!.putBoolean("STATUS_SCROLL", true)
        if (getProfileDataList != null && getProfileDataList!!.size != 0) {
            // The loop goes on after a redirect, so every priority-1 entry whose service matches
            // starts its main screen.
            for (i in getProfileDataList!!.indices) {
                if (getProfileDataList!![i].PRIORITY == "1") {
                    // Compared ignoring case against the string resources. A SERVICE in another
                    // case, such as upper case, still matches.
                    if (getProfileDataList!![i].SERVICE.equals(
                            resources.getString(R.string.str_prepaid),
                            true
                        )
                    ) {
                        redirectToMainActivityPrepaid()
                    } else if (getProfileDataList!![i].SERVICE.equals(
                            resources.getString(R.string.str_postpaid),
                            true
                        )
                    ) {
                        redirectToMainActivityPostpaid()
                    }
                }
            }
        }
    }

    /**
     * Passes an empty DN extra, which the prepaid path does not send at all.
     */
    private fun redirectToMainActivityPostpaid() {
        startActivity(
            Intent(this, MainPostpaidActivity::class.java)
                .putExtra("NOTIFY_SCREEN", strScreenTitle)
                .putExtra("DN", "")
        )
        // finishAffinity closes this activity and the ones below it with the same affinity, so
        // Back cannot return to the splash or login.
        finishAffinity()
    }

    private fun redirectToMainActivityPrepaid() {
        startActivity(
            Intent(this, MainPrepaidActivity::class.java)
                .putExtra("NOTIFY_SCREEN", strScreenTitle)
        )
        finishAffinity()
    }

    private fun redirectToLogin() {
        startActivity(
            Intent(
                this,
                LoginActivityWithOtp::class.java
            )
        )
        finishAffinity()
    }

    /**
     * The task is cleared only on Jelly Bean or later. On older versions, this splash stays in the
     * back stack under the welcome screen.
     */
    private fun redirectToTDWelcome() {
        startActivity(Intent(this, WelcomeTdActivity::class.java))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) finishAffinity()
    }
}
