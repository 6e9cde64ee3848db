/*
 * Shows a screen that rotates banner images in a pager and lists VAS packs grouped by their
 * PACK_TYPE, then lets the user subscribe to one pack through an OTP dialog. onCreate calls
 * initViews, which sets up the toolbar, starts the banner request and its observer, and then calls
 * getVasPacks to fetch the packs and group them for VasServiceAdapter. The adapter reports a
 * tapped pack through vasCallBack, which opens SubscribeDialog. The dialog's send button calls
 * generateOtp, whose success stores the OTP in TinyDB under "OTP", and its subscribe button runs
 * validateData before saveVas. The dialog field is shared by every dialog, validation and response
 * method, so those methods only work after SubscribeDialog has built it.
 */
package lorrotec.connect.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.textfield.TextInputLayout

import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.VasRecyclerAdapter
import lorrotec.connect.adapter.VasServiceAdapter
import lorrotec.connect.callbacks.VasCallback
import lorrotec.connect.model.CustomListItems
import lorrotec.connect.model.CustomListItemsData
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GetVasPack
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel
import lorrotec.connect.viewModel.VasActivityViewModel

/**
 * Implements VasCallback so the pack adapter can hand back the tapped pack's description, type and
 * code. initViews sets vasCallback to this and passes it to the adapter.
 */
class VasAll : AppCompatActivity(), VasCallback {
    /**
     * NUM_PAGES and currentPage drive the banner auto-scroll: NUM_PAGES is the banner count and
     * currentPage is the next index to show.
     */
    private var NUM_PAGES = 0
    private var currentPage: Int = 0
    var customeProgressDialog: CustomeProgressDialog? = null
    var addConnectionViewModel: AddConnectionViewModel? = null
    var selectedImagesViewModel: SelectedImagesViewModel? = null
    var vasActivityViewModel: VasActivityViewModel? = null
    var vasSetviceAdapter: VasServiceAdapter? = null
    var tinyDB: TinyDB? = null
    var dialog: Dialog? = null
    lateinit var childText: GetVasPack
    var vasCallback: VasCallback? = null
    lateinit var title_string: String
    var vasArrayList: ArrayList<GetVasPack>? = null
    var vasArrayListFilter: ArrayList<GetVasPack>? = null
    var imageList: ArrayList<ImageResponse>? = null
    var customListItemsData: ArrayList<CustomListItemsData>? = null
    var titleList: ArrayList<String>? = null
    var vasRecyclerAdapter: VasRecyclerAdapter? = null
    /**
     * Set to true once an OTP request succeeds in generateOtp.
     */
    var isOtpThreadAlive = false
    var zee5 = "ZEE5"
    var days = 30
    var generateOTPList = ArrayList<GenerateOTP>()
    /**
     * Filled with the device's Settings.Secure.ANDROID_ID in initViews and sent as the device id
     * with the OTP request.
     */
    var strUniqueId = ""
    /**
     * Reloaded from TinyDB "OTP" each time the subscribe button is pressed, so it holds the last
     * OTP that generateOtp stored.
     */
    var strActualOtp = ""
    /**
     * Holds the one banner rotation timer, so a new banner response can cancel the old timer and
     * onDestroy can stop it.
     */
    private var bannerTimer: Timer? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vas_all)
        initViews()

    }

    override fun onDestroy() {
        // Cancelling stops the background timer from posting more page changes to the ViewPager of
        // an activity that is being destroyed.
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroy()
    }
/**
 * Must run after setContentView, because every step looks up views from activity_vas_all.
 */
private fun initViews() {
    // TinyDB has to exist before the steps below, which read the header text, user id and account
    // number from it.
    tinyDB = TinyDB(this)
    findViewById<MyTextView>(R.id.tv_slide).isSelected =true
    findViewById<MyTextView>(R.id.tv_slide).text = tinyDB!!.getString("HTEXT")
    findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener {
        val intent = Intent(this@VasAll, PlanActivity::class.java)
        // Opens PlanActivity with the extra "Flag" set to "23".
        intent!!.putExtra("Flag","23")
        startActivity(intent)
    }

    if (findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_history) != null) {
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_history))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

    }
    // The toolbar's back arrow calls initViewsOnBackPressed, which closes the screen with a slide
    // animation.
    findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_history).setNavigationOnClickListener {
        initViewsOnBackPressed(this)
    }
    vasCallback = this
    imageList = ArrayList()
    strUniqueId  = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
    selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
    vasActivityViewModel = ViewModelProviders.of(this).get(VasActivityViewModel::class.java)
    customeProgressDialog = CustomeProgressDialog(this)

    // Shows or dismisses the full-screen progress dialog whenever the view model publishes a
    // Boolean: true shows it, false hides it.
    vasActivityViewModel!!.progressDialog?.observe(this, Observer<Boolean>() { b ->
        val booleanValue = b
        if (booleanValue) {
            customeProgressDialog?.show()
        } else {
            customeProgressDialog?.dismiss()
        }
    })


    // Requests banner images for this user with the "SCREEN_14" key. The result arrives through
    // the observer registered below.
    selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"),"SCREEN_14")

    selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.observe(this,
        Observer {
            try {
                // A response with an empty list shows the invalid-response toast and no banners. A
                // null response throws on it!! and ends in the generic catch.
                if (!it!!.response.isNullOrEmpty()) {
                    var i = 0
                    val n = it.response.size
                    while (i < n) {
                        imageList = it.response as ArrayList<ImageResponse>
                        i++
                    }
                    if (imageList!!.size != 0) {
                        // The pager gets an ImageSliderAdapter over the images, and auto-rotation
                        // starts only when at least one image is present.
                        findViewById<ViewPager>(R.id.view_pager).adapter = ImageSliderAdapter(this!!, imageList!!)
                        NUM_PAGES = imageList!!.size
                        val handler = Handler()
                        // Advances the pager by one page and wraps around. With 3 banners,
                        // currentPage goes 0, 1, 2; when it reaches 3 it is reset to 0 before
                        // setCurrentItem, so the fourth tick shows page 0 again.
                        val update = Runnable {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }

                        // Cancelling any earlier timer before creating a new one keeps a repeated
                        // banner emission from running two rotations at once.
                        bannerTimer?.cancel()
                        bannerTimer = Timer()
                        // Timer tasks run on the timer's own thread. Each tick therefore posts the
                        // update Runnable to the Handler created here on the main thread, where
                        // the ViewPager may be touched. The first tick comes after 2000 ms, then
                        // one follows every 2000 ms.
                        bannerTimer!!.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
                            }
                        }, 2000, 2000)
                    }
                }else{
                    Commons.toast(this,getString(R.string.INVALID_RESPONSE))
                }
            }catch (e: SocketTimeoutException){
                e.printStackTrace()
                Commons.toast(this,getString(R.string.weekInternet))
            }catch (e: TimeoutException){
                e.printStackTrace()
                Commons.toast(this,getString(R.string.weekInternet))
            }catch (e: Exception){
                e.printStackTrace()
                Commons.toast(this,e.toString())
                Log.e("VasService",e.toString())
            }
        })
    // Pack loading starts only after the banner request and its observer are set up.
    getVasPacks()
}

    /**
     * Calls finish and then overridePendingTransition, so the closing uses slide_in_left and
     * slide_out_right. The transition call applies to the finish just made.
     */
    private fun initViewsOnBackPressed(vasSubCategory: VasAll) {
        vasSubCategory!!.finish()
        vasSubCategory.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

   val sList1 = ArrayList<GetVasPack>()
   /**
    * sList collects one CustomListItems per PACK_TYPE, in the order the types first appear, and is
    * what VasServiceAdapter renders.
    */
   val sList = ArrayList<CustomListItems>()

    /**
     * subcatList gathers the packs of the group being built and is cleared at each new type.
     * tempsubcatList receives a copy before a group is stored, because storing subcatList itself
     * would let the next clear() empty every saved group.
     */
    val subcatList = ArrayList<CustomListItemsData>()
    var tempsubcatList = ArrayList<CustomListItemsData>()

    /**
     * Resets vasArrayList and titleList. With network available, it asks the view model for the
     * packs of the account in TinyDB "SUBS_ACT_NO" and groups the reply. Without network it shows
     * the connection error dialog and fetches nothing.
     */
    private fun getVasPacks() {
        vasArrayList = ArrayList()
        titleList = ArrayList()
        if (Commons.isNetworkAvailable(this)) {
            vasActivityViewModel!!.getVasPack(tinyDB!!.getString("SUBS_ACT_NO"))
            vasActivityViewModel!!.getVasPackMainResponse!!.observe(this,
                Observer {

                    try {
                        if (it.toString().isEmpty()) {
                            Commons.customErrorDialog(this, getString(R.string.INVALID_RESPONSE), "1")
                        }
                        // Groups packs by PACK_TYPE in one pass. Example with types A, A, B: at
                        // index 0, A is new and subcatList becomes [p0]; index 1 appends, giving
                        // [p0, p1]. At index 2, B is new, so a copy of [p0, p1] is stored as group
                        // A at sList position 0 and subcatList restarts as [p2]. Since that is the
                        // last index, [p2] is stored as group B at position 1.
                        if (!it.response.isNullOrEmpty() || it.response.size != 0) {
                            vasArrayList = it.response as ArrayList<GetVasPack>
                            var n = it.response.size
                            for (i in 0 until n) {
                                var vasCatChildList: GetVasPack? = vasArrayList!![i]
                                // Only adjacent packs of a type form one group. With types A, B,
                                // A, the third pack finds A already in titleList and is appended
                                // to the current B group.
                                if (!titleList!!.contains(vasCatChildList!!.PACK_TYPE)) {
                                    if (titleList!!.size > 0) {
                                        tempsubcatList = ArrayList()
                                        tempsubcatList!!.addAll(subcatList)
                                        val items= CustomListItems(titleList!![titleList!!.size-1],tempsubcatList)
                                        // The insert position is the title's index in titleList,
                                        // so groups land in sList in the order their titles were
                                        // added.
                                        sList.add(titleList!!.size-1,items)


                                    }
                                    subcatList!!.clear()
                                    titleList!!.add(vasCatChildList.PACK_TYPE)
                                    subcatList!!.add(CustomListItemsData(vasCatChildList.a_PLAN_DESC,
                                            vasCatChildList.charges,
                                            vasCatChildList.KEY_QTY,
                                            vasCatChildList.a_PLAN_CODE,
                                            vasCatChildList.imagePath))
                                } else {
                                    subcatList!!.add(CustomListItemsData(vasCatChildList.a_PLAN_DESC,
                                            vasCatChildList.charges,
                                            vasCatChildList.KEY_QTY,
                                            vasCatChildList.a_PLAN_CODE,
                                            vasCatChildList.imagePath))
                                }
                                // The last pack closes the final open group, since no later new
                                // type will come to flush it.
                                if (i == vasArrayList!!.size - 1) {
                                    if (titleList!!.size > 0) {
                                        tempsubcatList = ArrayList()
                                        tempsubcatList!!.addAll(subcatList)
                                        val items= CustomListItems(titleList!![titleList!!.size-1],tempsubcatList)
                                        sList.add(titleList!!.size-1,items)
                                    }
                                }
                                Log.d("data", sList.size.toString())
                            }


                            // With at least one group, the list is shown through a fresh adapter.
                            // Otherwise error_txt takes the RecyclerView's place.
                            if (sList.size>0){
                                findViewById<MyTextView>(R.id.error_txt).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                                vasSetviceAdapter = VasServiceAdapter(this!!, sList!!, vasCallback)
                                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
                                findViewById<RecyclerView>(R.id.recyclerView).adapter = vasSetviceAdapter
                                findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
                                findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
                            }else{
                                findViewById<MyTextView>(R.id.error_txt).visibility = View.VISIBLE
                                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            }
                        }

                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        Commons.toast(this,getString(R.string.weekInternet))
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        Commons.toast(this,getString(R.string.weekInternet))
                    } catch (e: Exception) {
                        // Failures other than timeouts show the exception text in an error dialog.
                        Commons.customErrorDialog(this, e.toString(), "1")
                    }
                })
        } else {
            Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Called by the adapter when a pack is chosen. The description is shown as the pack name, type
     * is sent with the OTP request, and vasCode becomes the plan code that saveVas submits.
     */
    override fun vasCallBack(description: String, type: String, vasCode: String) {
        SubscribeDialog(description, type, vasCode)
    }

    /**
     * Builds a new Dialog on each call and stores it in dialog, replacing any earlier reference.
     * Every validator and response handler reads the inputs through this field.
     */
    internal fun SubscribeDialog(top_description: String, type: String, code: String) {
        dialog = Dialog(this@VasAll)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.subscribe_vas_dialog_layout)
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Each input revalidates after every edit, so its TextInputLayout error updates as the
        // user types.
        dialog!!.findViewById<EditText>(R.id.otp_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validateOtp()
            }
        })
        dialog!!.findViewById<EditText>(R.id.mobile_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validatePhone()
            }
        })
        dialog!!.findViewById<EditText>(R.id.email_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }
        })
        // The watchers are attached before these fields are prefilled, so setting the stored
        // "ALTDIRECTORY_NO" and "EMAIL_ID" values at once runs validatePhone and validateEmail on
        // them.
        dialog!!.findViewById<EditText>(R.id.mobile_number).text = Editable.Factory.getInstance().newEditable(tinyDB!!.getString("ALTDIRECTORY_NO"))
        dialog!!.findViewById<EditText>(R.id.email_address).text = Editable.Factory.getInstance().newEditable(tinyDB!!.getString("EMAIL_ID"))
        dialog!!.findViewById<BoldTextView>(R.id.dn_number).text = tinyDB!!.getString("DN_NO")
        dialog!!.findViewById<MyTextView>(R.id.pack_name).text = top_description
        // The account number is read once, when the dialog is built, and reused when the subscribe
        // button is pressed.
        val subsAccountNum = tinyDB!!.getString("SUBS_ACT_NO")

        // Shows the in-dialog progress bar and requests an OTP for the number shown in dn_number
        // (TinyDB "DN_NO"), the device's ANDROID_ID and the pack type. generateOtp hides the bar
        // when it handles the reply.
        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener {
            if (Commons.isNetworkAvailable(this)) {
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.VISIBLE
                try {
                    generateOtp(dialog!!.findViewById<BoldTextView>(R.id.dn_number).text.toString().trim(),strUniqueId,type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
            }
        }
        dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).setOnClickListener(View.OnClickListener { view ->
            var length:Int

            try {

                // The snackbars below only report an empty or mismatched OTP. Whether saving goes
                // ahead is decided by validateData, which checks the OTP, phone and email again.
                strActualOtp = tinyDB!!.getString("OTP")
                length = dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().length
                if (length == 0) {
                    Commons.displaySnackbar(this, view, "Please enter OTP Number")


                } else if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim({ it <= ' ' }).equals(strActualOtp, ignoreCase = true)) {
                    Commons.displaySnackbar(this, view, "OTP does not Match")
                }
                if (validateData()){
                    if (Commons.isNetworkAvailable(this)) {
                        // The inputs and the button are disabled before saveVas, so the request
                        // uses the values passed and the button cannot be pressed again while the
                        // request is pending.
                        dialog!!.findViewById<EditText>(R.id.otp_number).isEnabled = false

                        dialog!!.findViewById<EditText>(R.id.mobile_number).isEnabled = false
                        dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = false
                        dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).isEnabled = false
                        saveVas(subsAccountNum,code,dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim(),dialog!!.findViewById<EditText>(R.id.email_address).text.toString().trim(),dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim())
                    } else {
                        // Without network the dialog is closed and the connection error dialog is
                        // shown instead.
                        dialog!!.dismiss()
                        Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
                    }
                }

            } catch (e: Exception) {
                // Exceptions raised in this handler are only logged, under the "MESSAGE" tag.
                Log.i("MESSAGE", "" + e)
            }
        })
            dialog!!.show()
        }


    /**
     * Sends the subscription request with account number, plan code, OTP, email and mobile, then
     * reacts to the RESP_CODE of the first response item.
     */
    private fun saveVas(subsAccountNum:String, planCode:String, otp:String, emailId:String, mobileNo:String,) {
        if (Commons.isNetworkAvailable(this)) {
            vasActivityViewModel!!.saveVasRequest(subsAccountNum, planCode, otp, emailId, mobileNo)
            vasActivityViewModel!!.saveVasRequestMainResponse!!.observe(this,Observer {
                    try {
                        if (it.toString().isEmpty()) {
                            dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                            dialog!!.dismiss()
                            Commons.customErrorDialog(this, getString(R.string.INVALID_RESPONSE), "1")
                        } else {
                            if (!it.response.isNullOrEmpty()) {
                                // RESP_CODE is parsed as an integer, and 0 means success, shown as
                                // RESP_MSG with flag "0". A non-numeric code throws
                                // NumberFormatException, which the generic catch turns into an
                                // error dialog.
                                if (Integer.parseInt(it.response[0].RESP_CODE) == 0) {

                                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                                    dialog!!.dismiss()
                                    Commons.customErrorDialog(this, it.response[0].RESP_MSG, "0")

                                } else {
                                    // On any other code the failure message is shown, the inputs
                                    // and the subscribe button are enabled again, and the button
                                    // is restyled with a retry label.
                                    dialog!!.dismiss()
                                    Commons.customErrorDialog(this, it.response[0].RESP_MSG, "1")
                                    dialog!!.findViewById<EditText>(R.id.otp_number).isEnabled = true
                                    dialog!!.findViewById<EditText>(R.id.mobile_number).isEnabled = true
                                    dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = true
                                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).isEnabled = true
                                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).background = resources.getDrawable(R.drawable.round_corner_whiite_bg)
                                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).text = "Subscription failed! Try again"
                                }
                            }
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        Commons.toast(this, getString(R.string.weekInternet))
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        Commons.toast(this, getString(R.string.weekInternet))
                    } catch (e: Exception) {
                        // Any unexpected exception hides the progress bar and shows the exception
                        // text.
                        dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        Commons.customErrorDialog(this, e.toString(), "1")


                    } })

        } else {
            Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Requests an OTP through AddConnectionViewModel and handles the reply. ViewModelProviders
     * returns the same view model instance on repeated calls for this activity.
     */
    private fun generateOtp(dn_number: String, deviceId:String, type:String) {
        generateOTPList = ArrayList()
        generateOTPList!!.clear()

        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(dn_number,deviceId,type)
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(this,Observer {


            try {
                // The reply's list is cast to ArrayList. A null reply makes the cast throw, and
                // the generic catch then hides the progress bar and toasts the exception.
                generateOTPList = it?.response as ArrayList<GenerateOTP>
                if (generateOTPList!!.size == 0) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList!!.get(0).ERROR_MSG, "1")
                }
                // Only ERROR_CODE "0" counts as success. The OTP is stored under TinyDB "OTP" for
                // validateOtp and the subscribe button to compare against, and IS_LOGIN_ALIVE is
                // set. The OTP, mobile and email inputs then appear and the send button is hidden.
                if (generateOTPList!!.get(0).ERROR_CODE.equals("0")) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    isOtpThreadAlive = true
                    tinyDB!!.putBoolean("IS_LOGIN_ALIVE", true)
                    tinyDB!!.putString("OTP", generateOTPList!!.get(0).OTP)
                    dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).visibility = View.VISIBLE
                    dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).visibility = View.VISIBLE
                    dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).visibility = View.VISIBLE
                    dialog!!.findViewById<BoldTextView>(R.id.send_otp).visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList!!.get(0).ERROR_MSG, "0")

                } else {
                    // Any other code leaves the send button visible and shows ERROR_MSG.
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    Commons.customErrorDialog(this, generateOTPList!!.get(0).ERROR_MSG, "1")
                }

            } catch (e: SocketTimeoutException) {
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                Commons.toast(this, e.toString())
            }
        })
    }

    /**
     * Returns true only for a non-blank email that Commons.isEmailValid accepts, and sets or
     * clears the layout's error to match.
     */
    private fun validateEmail(): Boolean {
        var emailaddress = ""
        emailaddress = dialog!!.findViewById<EditText>(R.id.email_address).text.toString()
        val length = emailaddress!!.length
        var pos = 0
        var end_pos = length - 1
        var count = 0
        var break_now = false

        // trims characters <= ' ' from both ends; pos ends at the first kept character
        while (pos <= end_pos) {
            val ch = emailaddress!![if (count == 0) pos else end_pos]
            val isspace = ch <= 32.toChar()
            if (count == 0) {
                if (!isspace) {
                    count = 1
                } else {
                    pos++
                }
            } else {
                if (!isspace) {
                    break_now = true
                }
                if (break_now) break
                end_pos--
            }
        }
        emailaddress = emailaddress!!.subSequence(pos, end_pos + 1).toString()
        // Empty and malformed addresses show the same error message.
        if (emailaddress!!.isEmpty()) {
            dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).error = getString(R.string.str_booknow_fragment_enter_valid_email)
            return false
        } else if (!Commons.isEmailValid(emailaddress!!)) {
            dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).error = getString(R.string.str_booknow_fragment_enter_valid_email)
            return false
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).isErrorEnabled = false
        }

        return true
    }

    /**
     * Rejects a blank number, the exact text "0", and any number whose trimmed length is not 10;
     * otherwise it clears the error. This method checks only the length, not whether the
     * characters are digits.
     */
    private fun validatePhone(): Boolean {

        if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim().isEmpty()) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_enter_mobile)
            return false
        } else if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().equals("0", ignoreCase = true)) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_mobile)
            return false
        } else {

            var emailaddress = ""
            emailaddress = dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString()
            val length = emailaddress!!.length
            var pos = 0
            var end_pos = length - 1
            var count = 0
            var break_now = false

            // trims characters <= ' ' from both ends; pos ends at the first kept character
            while (pos <= end_pos) {
                val ch = emailaddress!![if (count == 0) pos else end_pos]
                val isspace = ch <= 32.toChar()
                if (count == 0) {
                    if (!isspace) {
                        count = 1
                    } else {
                        pos++
                    }
                } else {
                    if (!isspace) {
                        break_now = true
                    }
                    if (break_now) break
                    end_pos--
                }
            }
            val validate = emailaddress.subSequence(pos, end_pos + 1).toString()

            // Example: " 9876543210 " trims to 10 characters and passes.
            if (validate.length != 10) {
                dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_mobile_valiation)
                return false
            } else {
                dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).isErrorEnabled = false
            }
        }

        return true
    }

    /**
     * An empty OTP sets one error. A non-empty OTP must equal the value generateOtp stored in
     * TinyDB "OTP", ignoring case and surrounding blanks.
     */
    private fun validateOtp(): Boolean {
        if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().isEmpty()) {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).error = getString(R.string.str_booknow_fragment_enter_name)
            return false
        } else {
            if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim({ it <= ' ' })
                    .equals(tinyDB!!.getString("OTP"), ignoreCase = true)) {
                dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).error = getString(R.string.OtpNOtMatched)
                return false
            }
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).isErrorEnabled = false
        }
        return true
    }
    /**
     * Checks the OTP, then the phone, then the email, and stops at the first failure, so a later
     * field's error is not refreshed in that call.
     */
    private fun validateData(): Boolean {
        if (!validateOtp()) {
            return false
        }
        if (!validatePhone()) {
            return false
        }
        if (!validateEmail()) {
            return false
        }

        return true
    }

}
