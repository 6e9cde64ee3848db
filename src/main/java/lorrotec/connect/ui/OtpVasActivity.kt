/*
 * Lets a subscriber request a one-time code and then subscribe to the value-added pack described
 * by the launching screen's intent extras, while a banner slider cycles through images fetched for
 * that pack. Stored profile values from TinyDB prefill the phone, email and number fields. Tapping
 * send runs generateOtp, whose observer saves the returned code under "OTP" and reveals the entry
 * fields; tapping subscribe compares the typed code with that saved value before saveVas submits
 * the request. Results arrive through LiveData observers on three view models, and the slider's
 * Timer is stopped in onDestroy.
 */
package lorrotec.connect.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.activity_card_view_item.*

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.GetVasPack
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel
import lorrotec.connect.viewModel.VasActivityViewModel

class OtpVasActivity: AppCompatActivity() {

    //Declare variables
    var isOtpThreadAlive:Boolean = false
    /**
     * Supplies the loading-state LiveData and the subscription request with its response LiveData.
     */
    var vasActivityViewModel : VasActivityViewModel? = null
    /**
     * Stays null until the first send tap, because generateOtp is where it is fetched.
     */
    var addConnectionViewModel: AddConnectionViewModel? = null
    /**
     * Fetches the banner images for the pack named by the "banner" extra.
     */
    var selectedImagesViewModel: SelectedImagesViewModel? = null
    var context: Context? = null
    var tinyDB: TinyDB? = null
    var profileDataList: ArrayList<GetProfileData>? = null
    var generateOTPList = ArrayList<GenerateOTP>()
    var vasArrayList : ArrayList<GetVasPack>? = null
    var vasArrayListFilter : ArrayList<GetVasPack>? = null
    var imageList: ArrayList<ImageResponse>? = null
    var titleList: ArrayList<String>? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    /**
     * These four are assigned only from intent extras in initViews; reading one whose extra was
     * absent throws UninitializedPropertyAccessException.
     */
    lateinit var pack_type : String
    lateinit var pack : String
    lateinit var code : String
    lateinit var data : String
    lateinit var banner : String
    /**
     * Slider position, wrapped back to 0 once it equals NUM_PAGES, so with three images the pages
     * shown run 0, 1, 2, 0, and so on.
     */
    private var currentPage = 0
    private var NUM_PAGES = 0
    /**
     * Re-read from TinyDB at each subscribe tap, so it always matches the code most recently saved
     * by generateOtp's observer.
     */
    var strActualOtp : String = ""
    /**
     * Sent as the device id with every OTP request.
     */
    var strUniqueId : String = ""
    /**
     * Kept so a new schedule can cancel the previous one and onDestroy can stop it.
     */
    private var sliderTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because the synthetic view properties it uses
        // look views up in this layout.
        setContentView(R.layout.activity_card_view_item)

        initViews()
    }

    fun initViews(){
        // Each extra is copied only when present, so a missing one leaves its lateinit field
        // unset.
        val packType = intent.getStringExtra("pack_type")
        if (packType != null) {
            pack_type = packType
            Log.d("pack_type",pack_type)
        }
        val packtext = intent.getStringExtra("pack")
        if (packtext != null) {
            pack=packtext
            Log.d("pack",pack)
        }
        val codetext = intent.getStringExtra("code")
        if (codetext != null) {
            code=codetext
            Log.d("code",code)
        }
        val bannertext = intent.getStringExtra("banner")
        if (bannertext != null) {
            banner=bannertext
            Log.d("code",code)
        }
        pack_type1.text=pack

        setSupportActionBar(toolbar_new)
        supportActionBar!!.title = "Vas Service"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Back navigation finishes the screen and then applies the slide-out transition pair.
        toolbar_new.setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right)
        }

        tinyDB = TinyDB(this)
        tv_slide!!.isSelected = true
        profileDataList = ArrayList()
        imageList = ArrayList()
        generateOTPList = ArrayList()
        vasArrayList = ArrayList()
        strUniqueId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID).toString()
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)

        vasActivityViewModel = ViewModelProviders.of(this).get(VasActivityViewModel::class.java)
        vasActivityViewModel!!.progressDialog?.observe(this, { isLoading ->
            if (isLoading!!)
                customeProgressDialog?.show()
            else
                customeProgressDialog?.dismiss()
        })

        // Prefill comes from keys saved in TinyDB; subscAccount is read once here, so the
        // subscribe handler uses the value as it was when the screen opened.
        tv_slide.text = tinyDB!!.getString("HTEXT")
        val subscAccount = tinyDB!!.getString("SUBS_ACT_NO")
        // Editable.Factory wraps the stored strings so EditText.setText receives an Editable.
        mobile_number_new!!.setText(Editable.Factory.getInstance().newEditable(tinyDB!!.getString("ALTDIRECTORY_NO")))
        email_address_new.setText(Editable.Factory.getInstance().newEditable(tinyDB!!.getString("EMAIL_ID")))
        dn_numbernew.text = tinyDB!!.getString("DN_NO")
        pack_type1.text=pack
        plan_desc_new.text=pack_type

        tv_myOffer.setOnClickListener {
            val intent = Intent(applicationContext, PlanActivity::class.java)
            intent.putExtra("Flag", "23")
            startActivity(intent)
        }

        // Shows the progress bar and the subscribe button before the response arrives; the trim
        // drops spaces and control characters from the number.
        send_otp.setOnClickListener { view ->
            if (Commons.isNetworkAvailable(this)) {
                llProgressBar.visibility = View.VISIBLE
                b_action_subscribe.visibility = View.VISIBLE
                try {
                    generateOtp(
                        dn_numbernew.text.toString().trim { it <= ' ' },
                        strUniqueId,
                        code
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                llProgressBar.visibility = View.GONE
                Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
            }

        }

        // Checks run in order: empty code, mismatch with the saved code, empty phone, then empty
        // email, and only the first failure shows a snackbar. Both sides are compared after
        // trimming and without case, so a typed " 1234 " matches a saved "1234".
        b_action_subscribe.setOnClickListener { view ->
            try {
                strActualOtp = tinyDB!!.getString("OTP")
                if (otp_number_new.text.toString().length == 0) {
                    Commons.displaySnackbar(this, view, "Please enter OTP Number")
                } else if (!otp_number_new.text.toString().trim().equals(strActualOtp, ignoreCase = true
                    )
                ) {
                    Commons.displaySnackbar(this, view, "OTP does not Match")
                } else if (mobile_number_new.text.toString().trim().equals("")) {
                    Commons.displaySnackbar(this, view, "Please enter Phone Number")
                } else if (email_address_new.text.toString().trim().equals("")) {
                    Commons.displaySnackbar(
                        this,
                        view,
                        "Please enter email"
                    )
                } else {
                    if (Commons.isNetworkAvailable(this)) {

                        // Inputs and the button are disabled before the request goes out so the
                        // values cannot change while it runs; saveVas's failure branch turns them
                        // back on.
                        layout_one!!.isEnabled = true
                        layout_two.isEnabled = true
                        layout_three.isEnabled = true
                        otp_number_new.isEnabled = false
                        mobile_number_new.isEnabled = false
                        email_address_new.isEnabled = false
                        b_action_subscribe.isEnabled = false

                        // The typed code is passed as the smNbr argument.
                        saveVas(subscAccount, code, otp_number_new.text.toString().trim(), email_address_new.text.toString().trim(),mobile_number_new.text.toString().trim())
                    } else {
                        Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
                    }
                }
            } catch (e: Exception) {
                // Any exception in this handler is only logged, with no message shown to the user.
                Log.i("MESSAGE", "" + e)
            }
        }

        // The request is made first and the observer then receives the result through
        // selectedImageDetailsMainResponse.
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"), banner)
        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.observe(this){
            try {
                // A null or empty response skips the slider and shows an invalid-response toast.
                if(it!!.response!= null && !it.response.isNullOrEmpty()) {
                    for (i in it.response.indices) {
                        imageList = it.response as java.util.ArrayList<ImageResponse>
                    }

                    if(imageList!!.size != 0) {
                        view_pager.adapter = ImageSliderAdapter(this, imageList!!)
                        NUM_PAGES = imageList!!.size

                        // The Handler is built on the main thread where observers run, so the
                        // runnable posted to it moves view_pager on the UI thread even though the
                        // Timer fires on its own thread.
                        val handler = Handler()
                        val runnable = Runnable {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            // Post-increment shows the current page, then advances the counter for
                            // the next tick.
                            view_pager.setCurrentItem(currentPage++, true)
                        }

                        val timer = Timer() // This will create a new Thread
                        // Cancelling the previous timer keeps repeated emissions from stacking
                        // several timers on the same pager.
                        sliderTimer?.cancel()
                        sliderTimer = timer
                        timer.schedule(object : TimerTask() {
                            // task to be scheduled
                            override fun run() {
                                handler.post(runnable)
                            }
                        }, 2000, 2000)
                    }
                } else {
                    Commons.toast(this, getString(R.string.INVALID_RESPONSE))
                }
            } catch (e: SocketTimeoutException){
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: TimeoutException){
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: Exception){
                e.printStackTrace()
                Commons.toast(this, e.toString())
                Log.e("VasService", e.toString())
            }
        }
    }

    /**
     * Sends the subscription and reacts to RESP_CODE in the first response item.
     */
    private fun saveVas(subsrAcctNo: String, codes: String, smNbr: String,emailId: String,mobileNo : String) {
        if(Commons.isNetworkAvailable(this)) {
            vasActivityViewModel!!.saveVasRequest(subsrAcctNo, codes, smNbr, emailId,mobileNo)
            // Each call adds another observer to the same LiveData.
            vasActivityViewModel!!.saveVasRequestMainResponse!!.observe(this) {
                try {
                    if (it.toString().isEmpty()) {
                        llProgressBar.visibility = View.GONE
                        Commons.customErrorDialog(this, getString(R.string.INVALID_RESPONSE), "1")
                    }
                    else if (it!!.response != null && !it.response.isNullOrEmpty()) {
                        // A RESP_CODE of 0 shows the message as a success dialog; any other number
                        // shows it as an error, re-enables the inputs and relabels the button for
                        // a retry. A non-numeric code throws NumberFormatException, which the
                        // generic catch shows in a dialog.
                        if (Integer.parseInt(it.response.get(0).RESP_CODE) == 0) {
                            llProgressBar.visibility = View.GONE
                            Commons.customErrorDialog(this, it.response.get(0).RESP_MSG, "0")
                        } else {
                            Commons.customErrorDialog(this, it.response.get(0).RESP_MSG, "1")
                                layout_one.isEnabled = true
                                layout_two.isEnabled = true
                                layout_three.isEnabled = true
                                b_action_subscribe.isEnabled = true
                                mobile_number_new.isEnabled = true
                                email_address_new.isEnabled = true
                                b_action_subscribe.isEnabled = true
                                b_action_subscribe.background=resources.getDrawable(R.drawable.round_corner_whiite_bg)
                                b_action_subscribe.text = "Subscription failed! Try again"
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(this, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(this, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    llProgressBar.visibility = View.GONE
                    Commons.customErrorDialog(this, e.toString(), "1")
                }
            }
        } else {
            Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Requests an OTP for the number and device, then handles the first item of the response.
     */
    private fun generateOtp(dnNumber: String, deviceId: String, code: String) {
        generateOTPList = ArrayList()
        generateOTPList.clear()
        // ViewModelProviders returns the same instance for this activity on every call, so
        // repeated taps reuse one view model.
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(dnNumber, deviceId,code)
        // Each tap adds another observer to the same LiveData.
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(this) {
            try {
                generateOTPList = it?.response as java.util.ArrayList<GenerateOTP>
                // An empty list hides the progress bar, after which generateOTPList[0] throws and
                // the generic catch turns that into a toast.
                if (generateOTPList.size == 0) {
                    llProgressBar.visibility = View.GONE
                }
                // ERROR_CODE "0" means success: the code is saved for the subscribe check, the
                // entry fields appear and the send button is hidden so it cannot be tapped again.
                if (generateOTPList[0].ERROR_CODE.equals("0")) {
                    llProgressBar.visibility = View.GONE
                    isOtpThreadAlive = true
                    // Marks the login flag in TinyDB alongside the saved code.
                    tinyDB!!.putBoolean("IS_LOGIN_ALIVE", true)
                    tinyDB!!.putString("OTP", generateOTPList[0].OTP)
                    layout_one.visibility = View.VISIBLE
                    layout_two.visibility = View.VISIBLE
                    layout_three.visibility = View.VISIBLE
                    otp_number_layout.visibility = View.VISIBLE
                    mobile_number_layout.visibility = View.VISIBLE
                    email_address_layout.visibility = View.VISIBLE
                    send_otp.visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList[0].ERROR_MSG, "0")
                } else {
                    llProgressBar.visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList[0].ERROR_MSG, "1")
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
        }
    }

    override fun onDestroy() {
        // Stopping the timer here keeps it from posting slider moves after the activity is gone.
        sliderTimer?.cancel()
        sliderTimer = null
        super.onDestroy()
    }
}
