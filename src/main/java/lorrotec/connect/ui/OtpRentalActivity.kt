/*
 * Runs an OTP confirmation step for an advance rental payment. The user requests a one-time code,
 * types it in, and once the code is accepted is sent to CheckoutActivity with the amount and code
 * taken from the launching intent. Contact fields and the scrolling headline are filled from
 * values kept in TinyDB. Banner images are fetched through SelectedImagesViewModel and
 * auto-advanced by a Timer. Requesting a code stores it under "OTP", reveals the entry fields and
 * starts a 60-second countdown. Submitting first compares the entry with that stored code on the
 * device, then asks AddConnectionViewModel to validate it, and the replies reach the views through
 * LiveData observers.
 */
package lorrotec.connect.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.activity_rental_otp.*

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GenerateOTPMainResponse
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.GetValidateOtp
import lorrotec.connect.model.GetVasPack
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.model.ValidateOtpResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel
import lorrotec.connect.viewModel.VasActivityViewModel

class OtpRentalActivity : AppCompatActivity() {
    var context: Context? = null
    var vasActivityViewModel: VasActivityViewModel? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    var tinyDB: TinyDB? = null
    var profileDataList: ArrayList<GetProfileData>? = null
    var imageList: ArrayList<ImageResponse>? = null
    var selectedImagesViewModel: SelectedImagesViewModel? = null
    /**
     * Filled from the "code" intent extra and forwarded as "advance_code" after validation; if the
     * extra is missing, the lateinit stays unset and reading it throws.
     */
    lateinit var code: String
    var vasArrayList: ArrayList<GetVasPack>? = null
    var vasArrayListFilter: ArrayList<GetVasPack>? = null
    var titleList: ArrayList<String>? = null
    /**
     * Filled from the "pack_type" extra; initViews reads it straight away, so the screen needs
     * this extra to start without an exception.
     */
    lateinit var pack_type: String
    var addConnectionViewModel: AddConnectionViewModel? = null
    /**
     * Holds the last reply list from generateOtp's observer; entry 0 carries ERROR_CODE, ERROR_MSG
     * and OTP.
     */
    var generateOTPList: ArrayList<GenerateOTP> = ArrayList()
    /**
     * Holds the last reply list from validateOtp's observer; entry 0 carries RESP_CODE and
     * RESP_MSG.
     */
    var validationResponse: ArrayList<ValidateOtpResponse> = ArrayList()
    /**
     * Filled from the "AMOUNT_PAYABLE" extra and passed on unchanged to CheckoutActivity.
     */
    lateinit var amount: String
    lateinit var data: String
    /**
     * Copied from TinyDB key "OTP" at each submit, so it always reflects the code saved by the
     * latest successful generateOtp reply.
     */
    var strActualOtp: String = ""
    /**
     * The device's ANDROID_ID, sent as the device id with both the generate and the validate
     * requests.
     */
    var strUniqueId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rental_otp)
        initViews()
    }

    var countDownTimer: CountDownTimer? = null
    /**
     * Background timer that drives the banner auto-scroll; it is replaced on each banner reply and
     * cancelled in onDestroy.
     */
    private var swipeTimer: Timer? = null

    override fun onDestroy() {
        // Stops the timer thread so it no longer posts page changes for a destroyed activity's
        // views.
        swipeTimer?.cancel()
        swipeTimer = null
        super.onDestroy()
    }

    fun initViews() {
        // Each extra is assigned only when present, because assigning null to a non-null lateinit
        // String is not allowed.
        intent.getStringExtra("pack_type")?.let {
            pack_type = it
        }
        intent.getStringExtra("AMOUNT_PAYABLE")?.let {
            amount = it
        }
        intent.getStringExtra("code")?.let {
            code = it
        }
        pack_type1.text = pack_type

        setSupportActionBar(toolbar_new)
        supportActionBar!!.title = "Advance Rental"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar_new!!.setNavigationOnClickListener {
            finish()
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        tinyDB = TinyDB(this)

        tv_slide.isSelected = true
        profileDataList = ArrayList<GetProfileData>()
        imageList = ArrayList<ImageResponse>()
        generateOTPList = ArrayList<GenerateOTP>()
        vasArrayList = ArrayList<GetVasPack>()
        // One device id is read here and reused by every send, resend and validate call made from
        // this screen.
        strUniqueId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID).toString()
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)

        vasActivityViewModel = ViewModelProviders.of(this).get(VasActivityViewModel::class.java)
        // Shows or hides customeProgressDialog as the view model's loading flag changes; the safe
        // calls do nothing while the dialog field is null.
        vasActivityViewModel!!.progressDialog?.observe(this, Observer { isOn ->
            if (isOn)
                customeProgressDialog?.show()
            else
                customeProgressDialog?.dismiss()
        })

        tv_slide.text = tinyDB!!.getString("HTEXT")
        tinyDB!!.getString("SUBS_ACT_NO")
        // The editable fields are prefilled from stored contact data, so a user who does not
        // change them submits the saved number and email.
        mobile_number_new.text = Editable.Factory.getInstance().newEditable(
                tinyDB!!.getString("ALTDIRECTORY_NO")
        )
        email_address_new.text = Editable.Factory.getInstance().newEditable(tinyDB!!.getString("EMAIL_ID"))
        dn_numbernew.text = tinyDB!!.getString("DN_NO")
        pack_type1.text = pack_type
        tv_myOffer!!.setOnClickListener {
            val intent = Intent(applicationContext, PlanActivity::class.java)
            intent.putExtra("Flag", "23")
            startActivity(intent)
        }

        // Send uses the stored "ALTDIRECTORY_NO", while resend uses whatever is in the mobile
        // field at that moment. Both also reveal the submit button before the reply arrives.
        send_otp.setOnClickListener {
            if (Commons.isNetworkAvailable(this)) {
                llProgressBar.visibility = View.VISIBLE
                b_action_subscribe.visibility = View.VISIBLE
                try {
                    generateOtp(
                            tinyDB!!.getString("ALTDIRECTORY_NO"),
                            strUniqueId,
                            "UPA"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                llProgressBar.visibility = View.GONE
                Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")

            }

        }

        // Resend becomes visible again only when showTimer's countdown finishes, so a new code can
        // be requested at most once per 60-second window from the UI.
        resend_otp.setOnClickListener {
            if (Commons.isNetworkAvailable(this)) {
                llProgressBar.visibility = View.VISIBLE
                b_action_subscribe.visibility = View.VISIBLE
                try {
                    generateOtp(
                            mobile_number_new.text.toString().trim(),
                            strUniqueId,
                            "UPA"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                llProgressBar.visibility = View.GONE
                Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")

            }
        }
        // Checks run in order: empty OTP, mismatch with the stored code (trimmed and compared
        // case-insensitively), empty phone, empty email, then network. Only the first failing
        // check shows a message.
        b_action_subscribe.setOnClickListener { view ->
            try {

                strActualOtp = tinyDB!!.getString("OTP")
                if (otp_number_new!!.text.toString().length == 0) {
                    Commons.displaySnackbar(this, view, "Please enter OTP Number")
                } else if (!otp_number_new!!.text.toString().trim().equals(strActualOtp, ignoreCase = true)) {
                    Commons.displaySnackbar(this, view, "OTP does not Match")

                } else if (mobile_number_new.text.toString().trim() == "") {
                    Commons.displaySnackbar(this, view, "Please enter Phone Number")
                } else if (email_address_new.text.toString().trim() == "") {
                    Commons.displaySnackbar(this, view, "Please enter email")
                } else if (Commons.isNetworkAvailable(this)) {
                    // Inputs and the button are disabled before the request goes out, so the
                    // values cannot change while validation is pending. On a rejected code, only
                    // the OTP field and the button are re-enabled.
                    layout_one.isEnabled = true
                    layout_two.isEnabled = true
                    layout_three.isEnabled = true
                    otp_number_new.isEnabled = false
                    mobile_number_new.isEnabled = false
                    email_address_new.isEnabled = false
                    b_action_subscribe.isEnabled = false
                    // Validation sends the stored "ALTDIRECTORY_NO", not the mobile field's text,
                    // together with the raw, untrimmed OTP text.
                    validateOtp(tinyDB!!.getString("ALTDIRECTORY_NO"), otp_number_new.text.toString(), strUniqueId)

                } else {
                    Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
                }
            } catch (e: Exception) {
                Log.i("MESSAGE", "" + e)
            }
        }
        // Requests the banner images for "SCREEN_16"; the reply arrives through the observer
        // registered below.
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"), "SCREEN_16")
        val selectedImageDetailsMainResponse = selectedImagesViewModel!!.selectedImageDetailsMainResponse
        selectedImageDetailsMainResponse!!.observe(this, androidx.lifecycle.Observer<SelectedImageDetailsMainResponse?> { selectedImageDetailsMainResponse1 ->
            try {
                // A null or empty image list shows an invalid-response toast and leaves the slider
                // untouched.
                if (selectedImageDetailsMainResponse1!!.response == null || selectedImageDetailsMainResponse1.response.isEmpty()) {
                    Commons.toast(this, getString(R.string.INVALID_RESPONSE))
                } else {
                    val size = selectedImageDetailsMainResponse1.response.size
                    for (i in 0 until size) {
                        imageList = selectedImageDetailsMainResponse1.response as ArrayList<ImageResponse>
                    }
                    if (imageList!!.size != 0) {
                        view_pager.adapter = ImageSliderAdapter(this, imageList!!)
                        // NUM_PAGES bounds the auto-scroll wrap; with 3 images the pages shown are
                        // 0, 1, 2, then 0 again.
                        NUM_PAGES = imageList!!.size
                        // Advance the banner slider every 2 seconds, wrapping back to the first page
                        val handler = Handler()
                        // The Runnable is posted through a Handler created on the main thread,
                        // because TimerTask.run executes on the Timer's own background thread and
                        // views must be touched on the main thread.
                        val update = Runnable {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            // The post-increment shows the current value, then advances it. With
                            // NUM_PAGES 3, currentPage goes 0→1, 1→2, 2→3, and the next tick
                            // resets 3 to 0 before showing page 0.
                            view_pager.setCurrentItem(currentPage++, true)
                        }
                        // Any earlier timer is cancelled first; otherwise a second banner reply
                        // would leave two timers advancing the pager.
                        swipeTimer?.cancel()
                        swipeTimer = Timer()
                        swipeTimer!!.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
                            }
                        }, 2000, 2000)
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(this, e.toString())
                Log.e("VasService", e.toString())
            }
        })
    }

    /**
     * NUM_PAGES and currentPage are shared between the banner observer and the posted Runnable;
     * both run on the main thread.
     */
    private var NUM_PAGES = 0
    /**
     * Set true when a code is generated successfully; the shown code does not read it.
     */
    var isOtpThreadAlive: Boolean = false

    private var currentPage = 0

    /**
     * Sends the generate request, then observes the view model's reply. ViewModelProviders returns
     * the same AddConnectionViewModel for this activity on every call, so each call observes the
     * same LiveData.
     */
    private fun generateOtp(dn_number: String, deviceId: String, type: String) {
        generateOTPList = ArrayList<GenerateOTP>()
        generateOTPList.clear()
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(
                dn_number,
                deviceId,
                type
        )
        val generateOTPMainResponse = addConnectionViewModel!!.getGenerateOTPMainResponse()
        generateOTPMainResponse!!.observe(this, androidx.lifecycle.Observer<GenerateOTPMainResponse> { generateOTPMainResponse ->
            try {
                // The reply's response is cast to an ArrayList; a null reply or another list type
                // throws and ends in the generic catch, which hides the progress bar and toasts
                // the error.
                generateOTPList = generateOTPMainResponse?.response as ArrayList<GenerateOTP>
                if (generateOTPList.size == 0) {
                    llProgressBar.visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList.get(0).ERROR_MSG, "1")
                }
                // ERROR_CODE "0" marks success. Any other code hides the progress bar and shows
                // ERROR_MSG in the dialog with flag "1".
                if (generateOTPList.get(0).ERROR_CODE == "0") {
                    llProgressBar.visibility = View.GONE
                    isOtpThreadAlive = true
                    tinyDB!!.putBoolean("IS_LOGIN_ALIVE", true)
                    // The code saved here is what the submit handler later compares against the
                    // user's entry.
                    tinyDB!!.putString("OTP", generateOTPList.get(0).OTP)
                    layout_one.visibility = View.VISIBLE
                    layout_two.visibility = View.VISIBLE
                    layout_three.visibility = View.VISIBLE
                    otp_number_layout.visibility = View.VISIBLE
                    mobile_number_layout.visibility = View.VISIBLE
                    email_address_layout.visibility = View.VISIBLE
                    // Send and resend are hidden while the countdown runs; showTimer's onFinish
                    // shows resend again.
                    send_otp.visibility = View.GONE
                    resend_otp.visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList.get(0).ERROR_MSG, "0")
                    showTimer()
                } else {
                    llProgressBar.visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList.get(0).ERROR_MSG, "1")
                }
            } catch (e: SocketTimeoutException) {
                llProgressBar.visibility = View.GONE
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                llProgressBar.visibility = View.GONE
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                llProgressBar.visibility = View.GONE
                Commons.toast(this, e.toString())
            }
        })
    }

    /**
     * Sends the entered code to the server and observes the reply. A successful reply navigates
     * on, and a rejected one restores the OTP field and the button for another attempt.
     */
    private fun validateOtp(dn_number: String, otp: String, deviceId: String) {
        validationResponse = ArrayList<ValidateOtpResponse>()
        validationResponse.clear()
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.validateOtpData(
                dn_number,
                otp,
                deviceId
        )
        val generateValidateOtp = addConnectionViewModel!!.getValidateOtpResponse()
        generateValidateOtp!!.observe(this, Observer<GetValidateOtp> { generateValidateOtp ->
            try {
                // As in generateOtp, a null or mistyped response throws and is reported by the
                // generic catch.
                validationResponse = generateValidateOtp?.response as ArrayList<ValidateOtpResponse>
                if (validationResponse.size == 0) {
                    llProgressBar.visibility = View.GONE
                    Commons.customErrorDialog(this, validationResponse.get(0).RESP_MSG, "1")
                }
                // RESP_CODE "0" accepts the code. The amount and code read from the launching
                // intent are forwarded, with "advance_payment" set to "AR".
                if (validationResponse.get(0).RESP_CODE == "0") {
                    llProgressBar.visibility = View.GONE

                    startActivity(
                            Intent(this, CheckoutActivity::class.java)
                                    .putExtra("advance_payment", "AR")
                                    .putExtra("AMOUNT_PAYABLE", amount)
                                    .putExtra("advance_code", code)
                    )
                } else {
                    // The mobile and email fields stay disabled here; only the OTP field and the
                    // submit button are re-enabled.
                    llProgressBar.visibility = View.GONE
                    otp_number_new.isEnabled = true
                    b_action_subscribe.isEnabled = true
                    Commons.customErrorDialog(this, validationResponse.get(0).RESP_MSG, "1")
                }
            } catch (e: SocketTimeoutException) {
                llProgressBar.visibility = View.GONE
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                llProgressBar.visibility = View.GONE
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                llProgressBar.visibility = View.GONE
                Commons.toast(this, e.toString())
            }
        })
    }

    /**
     * Counts down 60 seconds in 1-second ticks, showing the remaining seconds in tv_time. The
     * countdown is kept in countDownTimer, and onFinish cancels it through that field.
     */
    fun showTimer() {
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The label is "00." followed by whole seconds left, with no zero padding: 45000
                // ms shows "00.45" and 5000 ms shows "00.5".
                tv_time.text = "00." + millisUntilFinished / 1000
                tv_time.visibility = View.VISIBLE
            }

            override fun onFinish() {
                countDownTimer?.cancel()
                resend_otp.visibility = View.VISIBLE
                tv_time.visibility = View.INVISIBLE
                // When the window ends, the submit button is hidden and resend is shown, so a
                // further submit needs a new code first.
                b_action_subscribe.visibility = View.GONE
            }
        }
        (countDownTimer as CountDownTimer).start()
    }
}
