/*
 * Lists value-added service packs of one pack type, with a banner image slider above them and a
 * subscription dialog that needs a one-time code before it submits. The fragment arguments choose
 * the pack type and the header texts. initViews loads the banner images and starts a repeating
 * Timer that pages the slider, then getVasPacks filters the server's pack list by type and picks
 * one of two adapters. A tap on a priced card comes back through vasCallBack, which builds the
 * dialog. The OTP must be requested first: generateOtp stores the returned code in TinyDB under
 * "OTP", the validators compare the typed code against that value, and saveVas then submits and
 * reports the server's reply through Commons dialogs.
 */
package lorrotec.connect.ui.fragments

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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.textfield.TextInputLayout
import kotlinx.android.synthetic.main.fragment_vas.view.*
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.VasRecyclerAdapter
import lorrotec.connect.adapter.ValueAddedServicesAdapter
import lorrotec.connect.adapter.VasServiceAdapter
import lorrotec.connect.callbacks.VasCallback
import lorrotec.connect.model.CustomListItems
import lorrotec.connect.model.CustomListItemsData
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GetVasPack
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel
import lorrotec.connect.viewModel.VasActivityViewModel

/**
 * Implements VasCallback itself, so the two-column card adapter can hand taps back to this
 * fragment, which opens the subscription dialog for the tapped pack.
 */
class VasServiceFragment : Fragment(), VasCallback {
    /**
     * Assigned in onCreateView before initViews runs. Every synthetic view lookup in this class
     * goes through it, so it must hold the inflated fragment_vas layout before any of them.
     */
    internal lateinit var mRootView: View
    var vasRecyclerAdapter: VasRecyclerAdapter? = null
    var vasSetviceAdapter: VasServiceAdapter? = null
    var imageList: ArrayList<ImageResponse>? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    var vasActivityViewModel: VasActivityViewModel? = null
    var selectedImagesViewModel: SelectedImagesViewModel? = null
    /**
     * Holds the full pack list from the last server response. vasArrayListFilter keeps only the
     * packs whose trimmed PACK_TYPE equals banner. getVasPacks resets both lists on each call.
     */
    var vasArrayList: ArrayList<GetVasPack>? = null
    var vasArrayListFilter: ArrayList<GetVasPack>? = null
    var titleList: ArrayList<String>? = null
    var tinyDB: TinyDB? = null
    lateinit var banner: String
    lateinit var header: String
    lateinit var titleHeader: String
    lateinit var titleHeaderSub: String
    lateinit var errorMessage: String
    var dialog: Dialog? = null
    var zee5 = "ZEE5"
    var days = 30
    var vasCallback: VasCallback? = null
    /**
     * Replaced by each OTP response. Only element 0 is read for the error code, message and OTP.
     */
    var generateOTPList= ArrayList<GenerateOTP>()
    var addConnectionViewModel: AddConnectionViewModel? = null
    /**
     * Card rows for the two-column layout, built from the filtered packs. The list is created in
     * initViews and filled in getVasPacks.
     */
    var customListItemsData: ArrayList<CustomListItemsData>? = null
    /**
     * Set to true once the OTP service returns ERROR_CODE "0".
     */
    var isOtpThreadAlive = false
    /**
     * Runs initViews synchronously, so all observers and requests are set up before the view is
     * returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_vas, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {
        // A missing bundle or key gives the text "null" rather than null, because Kotlin's
        // toString on a null receiver returns "null". These lateinit fields are therefore always
        // initialised. banner is the pack type used both for the image request and for filtering
        // packs.
        banner = arguments?.getString("VAS").toString()
        titleHeader = arguments?.getString("vasDESC").toString()
        titleHeaderSub = arguments?.getString("VasTYPE").toString()
        header = arguments?.getString("vasNAME").toString()
        errorMessage = arguments?.getString("MESSAGE_CONTENT").toString()
        // An empty header falls back to the vas_ string resource for the action bar title.
        if (header.isNotEmpty()) {
            (activity as AppCompatActivity).supportActionBar?.title = header
        } else {
            (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.vas_))
        }
        mRootView.tv_desc.text = titleHeader
        mRootView.title.text = titleHeaderSub
        tinyDB = TinyDB(requireActivity())
        // A TextView marquee scrolls only while the view is selected or focused, so selecting it
        // lets the HTEXT ticker text from TinyDB move.
        mRootView.tv_slide.isSelected = true
        mRootView.tv_slide.text = tinyDB!!.getString("HTEXT")

        // Opens PlanActivity with Flag "23". activity?.let skips the launch if the fragment is no
        // longer attached.
        mRootView.tv_myOffer.setOnClickListener {
            activity?.let {
                val intent = Intent(it, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                it.startActivity(intent)
            }
        }

        // Stored so the adapter built in getVasPacks can call vasCallBack on this fragment.
        vasCallback = this
        imageList = ArrayList()
        customListItemsData = ArrayList()
        // The device's ANDROID_ID is later sent as the deviceId in generateOtp. It is set here,
        // before any pack card (and so any dialog) can exist.
        strUniqueId = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID)

        // ViewModelProviders.of(this) scopes both view models to this fragment, so they survive
        // configuration changes along with it.
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        vasActivityViewModel = ViewModelProviders.of(this).get(VasActivityViewModel::class.java)

        // The dialog is shown or dismissed by the view model's progressDialog LiveData. Observing
        // with viewLifecycleOwner drops the observer when the view is destroyed.
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        //Update progress state of CustomProgressDialog
        vasActivityViewModel!!.progressDialog?.observe(viewLifecycleOwner, Observer { isShown ->
            if (isShown) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })

        // Requests the banner images for the stored USER_ID and this pack type. The observer below
        // handles the result, with the fragment itself as lifecycle owner.
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"), banner)
        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.observe(this, Observer { selectedImageDetailsMainResponse ->
            try {
                // A null or empty image list only shows a toast and leaves the pager without an
                // adapter.
                if (selectedImageDetailsMainResponse!!.response == null || selectedImageDetailsMainResponse.response.isEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    val mCount = selectedImageDetailsMainResponse.response.size
                    for (i in 0 until mCount) {
                        imageList = selectedImageDetailsMainResponse.response as ArrayList<ImageResponse>
                    }
                    if (imageList!!.size != 0) {
                        // The slider adapter receives the whole image list; each response replaces
                        // the adapter.
                        mRootView.view_pager.adapter = ImageSliderAdapter(requireActivity(), imageList!!)
                        // Created inside a LiveData callback, so it is bound to the main thread.
                        // The Timer task runs on a background thread and only posts to this
                        // handler, so the pager is always changed on the UI thread.
                        val handler = Handler()
                        // Advances the slider, wrapping back to the first page
                        val update = Runnable {
                            // Example with three images: NUM_PAGES is 3. Successive ticks show
                            // pages 0, 1 and 2, leaving currentPage at 3. The next tick resets it
                            // to 0 and shows page 0 again. The post-increment shows the current
                            // index and then advances it.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            mRootView.view_pager.setCurrentItem(currentPage++, true)
                        }
                        // Cancelling the previous timer keeps a repeated image response from
                        // running two timers that would page twice as fast.
                        sliderTimer?.cancel()
                        val swipeTimer = Timer()
                        sliderTimer = swipeTimer
                        // Set before the first tick, which comes after the 2000 ms initial delay.
                        NUM_PAGES = imageList!!.size
                        // First run after 2000 ms, then every 2000 ms until the timer is
                        // cancelled.
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
                            }
                        }, 2000, 2000)
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                // Timeouts get the weak-internet toast. Any other exception shows its own text in
                // a toast and is logged under the tag "VasService".
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("VasService", e.toString())
            }
        })
        // The pack request is independent of the banner request and is started right after it.
        getVasPacks()
    }

    /**
     * Index of the next slider page to show. NUM_PAGES is the image count that wraps it back to 0.
     */
    private var currentPage = 0
    private var NUM_PAGES = 0
    /**
     * The one live slider timer, kept so onDestroyView and a new image response can cancel it.
     */
    private var sliderTimer: Timer? = null

    /**
     * Stops the timer before the view goes away, so no more posted page changes reach a destroyed
     * mRootView. Setting it to null turns a later cancel into a no-op.
     */
    override fun onDestroyView() {
        sliderTimer?.cancel()
        sliderTimer = null
        super.onDestroyView()
    }

    /**
     * Resets the pack lists. With a network connection it requests the packs for SUBS_ACT_NO and
     * binds the result. Without one it only shows the no-connection dialog.
     */
    private fun getVasPacks() {
        vasArrayList = ArrayList()
        vasArrayListFilter = ArrayList()
        titleList = ArrayList()
        if (Commons.isNetworkAvailable(requireActivity())) {
            vasActivityViewModel!!.getVasPack(tinyDB!!.getString("SUBS_ACT_NO"))
            vasActivityViewModel!!.getVasPackMainResponse!!.observe(viewLifecycleOwner, Observer { getVasPackMainResponse ->
                try {
                    // Goes on only when the response holds entries. Otherwise nothing in the view
                    // changes.
                    if (!getVasPackMainResponse.response.isNullOrEmpty() || getVasPackMainResponse.response.size != 0) {

                        vasArrayList = getVasPackMainResponse.response as ArrayList<GetVasPack>
                        // Keep only the packs of the selected type
                            var i = 0;
                            // Keeps packs whose PACK_TYPE, after toString and trim, equals banner
                            // exactly and case-sensitively. With banner "OTTMG", a PACK_TYPE of "
                            // OTTMG " is kept and "ottmg" is dropped. Each kept pack is copied
                            // field by field into a new GetVasPack.
                            while (i < vasArrayList!!.size) {
                                if (vasArrayList!![i].PACK_TYPE.toString().trim() == banner) {
                                    vasArrayListFilter!!.add(GetVasPack(
                                        vasArrayList!![i].a_PLAN_CODE,
                                        vasArrayList!![i].a_PLAN_DESC,
                                        vasArrayList!![i].charges,
                                        vasArrayList!![i].DAYS,
                                        vasArrayList!![i].KEY_QTY,
                                        vasArrayList!![i].PACK_TYPE,
                                        vasArrayList!![i].imagePath,
                                        vasArrayList!![i].RESP_CODE,
                                        vasArrayList!![i].RESP_MSG
                                    ))
                                }
                                i++
                            }
                        Log.d("array", "" + vasArrayListFilter)

                        // With no matching packs, the list is hidden and the errorMessage argument
                        // is shown instead.
                        if (vasArrayListFilter!!.size > 0) {
                            mRootView.error_txt.visibility = View.GONE
                            mRootView.recyclerView.visibility = View.VISIBLE
                            // Null if the fragment has no context at this moment; it is only used
                            // in the one-column branch.
                            vasRecyclerAdapter = context?.let { VasRecyclerAdapter(vasArrayListFilter, it, banner) }

                            // OTTMG and OTTPP, matched ignoring case, get a one-column
                            // VasRecyclerAdapter list. Every other type gets two columns of
                            // ValueAddedServicesAdapter cards that report taps through
                            // vasCallback.
                            if (banner.equals("OTTMG", true) || banner.equals("OTTPP", true)) {
                                mRootView.recyclerView.layoutManager = GridLayoutManager(activity, 1)
                                mRootView.recyclerView.adapter = vasRecyclerAdapter
                            } else {
                                mRootView.recyclerView.layoutManager = GridLayoutManager(activity, 2)
                                // Other pack types are priced cards; a tap calls vasCallBack, which opens the subscribe dialog
                                for (pack in vasArrayListFilter!!) customListItemsData!!.add(CustomListItemsData(pack.a_PLAN_DESC, pack.charges, pack.KEY_QTY, pack.a_PLAN_CODE, pack.imagePath))
                                mRootView.recyclerView.adapter = ValueAddedServicesAdapter(requireActivity(), customListItemsData!!, banner, vasCallback)
                            }
                            mRootView.recyclerView.itemAnimator = DefaultItemAnimator()
                        } else {
                            mRootView.error_txt.text = errorMessage
                            mRootView.error_txt.visibility = View.VISIBLE
                            mRootView.recyclerView.visibility = View.GONE
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(requireActivity(), getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(requireActivity(), getString(R.string.weekInternet))
                } catch (e: Exception) {
                    // The last argument of customErrorDialog is "1" on every failure path in this
                    // class and "0" on the success paths.
                    Commons.customErrorDialog(requireActivity(), e.toString(), "1")
                }
            })
        } else {
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect),
                    "1")
        }
    }

    /**
     * Reached from ValueAddedServicesAdapter. The pack description becomes the dialog title, type
     * goes to the OTP request, and vasCode is the plan code sent to saveVas.
     */
    override fun vasCallBack(description: String, type: String, vasCode: String) {
        SubscribeDialog(description, type, vasCode)
    }

    /**
     * Builds a new Dialog on each call and stores it in the dialog field. The validators,
     * generateOtp and saveVas all act on whichever dialog that field holds at the time.
     */
    internal fun SubscribeDialog(top_description: String, type: String, code: String) {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.subscribe_vas_dialog_layout)
        // A transparent window background leaves only the layout's own drawing visible, with no
        // default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each edit re-runs the matching validator, so the TextInputLayout error updates while the
        // user types.
        dialog!!.findViewById<EditText>(R.id.otp_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validateOtp()
            }
        })

        dialog!!.findViewById<EditText>(R.id.mobile_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validatePhone()

            }
        })
        dialog!!.findViewById<EditText>(R.id.email_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }
        })

        // The watchers are attached first, so prefilling from ALTDIRECTORY_NO and EMAIL_ID fires
        // validatePhone and validateEmail. Invalid stored values show their errors as soon as the
        // dialog opens.
        dialog!!.findViewById<EditText>(R.id.mobile_number).text = Editable.Factory.getInstance().newEditable(tinyDB!!.getString("ALTDIRECTORY_NO"))
        dialog!!.findViewById<EditText>(R.id.email_address).text = Editable.Factory.getInstance().newEditable(tinyDB!!.getString("EMAIL_ID"))
        // The DN_NO shown here is read back from the view and used as the number the OTP is
        // requested for.
        dialog!!.findViewById<BoldTextView>(R.id.dn_number).text = tinyDB!!.getString("DN_NO")
        dialog!!.findViewById<MyTextView>(R.id.pack_name).text = top_description
        // Read once, when the dialog opens, and sent with the subscription in saveVas.
        val subsAccount = tinyDB!!.getString("SUBS_ACT_NO")

        // Shows the dialog's progress bar and asks for an OTP. The bar is hidden again in each
        // branch of the generateOtp observer.
        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener {
            if (Commons.isNetworkAvailable(activity)) {
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.VISIBLE
                try {
                    generateOtp(dialog!!.findViewById<BoldTextView>(R.id.dn_number).text.toString().trim(), strUniqueId, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                Commons.customErrorDialog(activity, getString(R.string.internetconeect),
                        "1")
            }
        }

        // Shows a snackbar for an empty or mismatched OTP. Submission itself is gated only by
        // validateData, which re-checks all three fields.
        dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).setOnClickListener {
            try {
                // Holds the code that generateOtp stored under "OTP". Before any request in this
                // dialog, it is whatever TinyDB already holds for that key.
                strActualOtp = tinyDB!!.getString("OTP")

                if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().isEmpty()) {
                    Commons.displaySnackbar(requireActivity(), it, "Please enter OTP Number")
                } else if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().equals(strActualOtp, true)) {
                    Commons.displaySnackbar(requireActivity(), it, "OTP does not Match")
                }

                if (validateData()) {
                    if (Commons.isNetworkAvailable(activity)) {
                        // The inputs and the button are locked while the request runs. Only the
                        // failure branch in saveVas enables them again.
                        dialog!!.findViewById<EditText>(R.id.otp_number).isEnabled = false
                        dialog!!.findViewById<EditText>(R.id.mobile_number).isEnabled = false
                        dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = false
                        dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).isEnabled = false
                        dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        saveVas(subsAccount, code, dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim(),
                                dialog!!.findViewById<EditText>(R.id.email_address).text.toString().trim(),
                                dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim())
                    } else {
                        // Without a network connection, the dialog is closed instead of being left
                        // locked.
                        dialog!!.dismiss()
                        Commons.customErrorDialog(activity, getString(R.string.internetconeect),
                                "1")
                    }
                }
            } catch (e:Exception){
                // Any exception from this handler is only logged.
                Log.i("MESSAGE","$e")
            }

        }
        dialog!!.show()
    }


    /**
     * Sends the subscription for the account, plan code, OTP, email and mobile, then observes
     * saveVasRequestMainResponse with the fragment as lifecycle owner.
     */
    private fun saveVas(subsAccount: String, code: String, otp: String, email: String, mobile: String) {
        if (Commons.isNetworkAvailable(activity)) {
            vasActivityViewModel!!.saveVasRequest(subsAccount, code, otp, email, mobile)
            vasActivityViewModel!!.saveVasRequestMainResponse!!.observe(this, Observer { responce ->
                try {
                    // This is the string form of the whole response object, not a single field;
                    // the dialog closes only if that string is empty.
                    val resStatus = responce.toString()
                    if (resStatus.isEmpty()) {
                        dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        dialog!!.dismiss()
                        Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE),
                                "1")
                    } else {
                        if (!responce.response.isNullOrEmpty()) {
                            // RESP_CODE is parsed as an Int; a non-numeric value throws and
                            // reaches the generic catch, which shows the exception. A code of 0
                            // closes the dialog and shows RESP_MSG as a success. Any other code
                            // shows it as a failure.
                            if (responce.response[0].RESP_CODE.toInt() == 0) {
                                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                                dialog!!.dismiss()
                                Commons.customErrorDialog(activity, responce.response[0].RESP_MSG, "0")
                            } else {
                                dialog!!.dismiss()
                                Commons.customErrorDialog(activity, responce.response[0].RESP_MSG,
                                        "1")
                                // On failure, the inputs and the button are enabled again, and the
                                // button gets the white background and the retry text.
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
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    Commons.customErrorDialog(activity, e.toString(),
                            "1")
                }
            })
        } else {
            Commons.customErrorDialog(activity, getString(R.string.internetconeect),
                    "1")
        }
    }

    /**
     * Set to the ANDROID_ID in initViews.
     */
    var strUniqueId = ""
    var strActualOtp = ""
    /**
     * An empty code shows the str_booknow_fragment_enter_name error. Otherwise the trimmed code is
     * compared, ignoring case, with the TinyDB "OTP" value: "1234" typed against a stored "1234"
     * passes and clears the error.
     */
    private fun validateOtp(): Boolean {
        if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().isEmpty()) {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).error = getString(R.string.str_booknow_fragment_enter_name)
            return false
        } else if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().equals(tinyDB!!.getString("OTP"), true)) {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).error = getString(R.string.OtpNOtMatched)
            return false
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).isErrorEnabled = false
        }
        return true
    }

    /**
     * The checks run in order: empty after trim, then the untrimmed text equal to "0", then a
     * trimmed length other than 10. " 9876543210 " passes, while "12345" fails with the length
     * message.
     */
    private fun validatePhone(): Boolean {
        if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim().isEmpty()) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_enter_mobile)
            return false
        } else if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().equals("0", true)) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_mobile)
            return false
        } else if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim { it <= ' ' }.length != 10) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_mobile_valiation)
            return false
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).isErrorEnabled = false
        }
        return true

    }

    /**
     * Fails when the trimmed text is empty or Commons.isEmailValid rejects it. Success disables
     * the layout's error display.
     */
    private fun validateEmail(): Boolean {
        if (dialog!!.findViewById<EditText>(R.id.email_address).text.toString().trim { it <= ' ' }.isEmpty() || !Commons.isEmailValid(dialog!!.findViewById<EditText>(R.id.email_address).text.toString().trim { it <= ' ' })) {
            dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).error = getString(R.string.str_booknow_fragment_enter_valid_email)
            return false
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).isErrorEnabled = false
        }
        return true

    }

    /**
     * Stops at the first failing check, so if the OTP fails, the phone and email validators are
     * not run by this call.
     */
    private fun validateData(): Boolean {
        return if (!validateOtp()) {
            false
        } else if (!validatePhone()) {
            false
        } else if (!validateEmail()) {
            false
        } else {true}
    }

    val sList1 = ArrayList<GetVasPack>()
    val sList = ArrayList<CustomListItems>()
    val subcatList = ArrayList<CustomListItemsData>()
    var tempsubcatList = ArrayList<CustomListItemsData>()
    lateinit var childText: GetVasPack
    /**
     * Gets the fragment-scoped AddConnectionViewModel, requests an OTP for the DN number, device
     * id and pack type, and observes the reply with the fragment as lifecycle owner.
     */
    private fun generateOtp(dn_number: String, deviceId: String, type: String) {
        generateOTPList = ArrayList()
        generateOTPList.clear();
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(dn_number, deviceId, type)
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(this, Observer { responce ->
            try {
                // A null response fails this cast and lands in the generic catch, which hides the
                // progress bar and shows the exception text.
                generateOTPList = responce?.response as ArrayList<GenerateOTP>
                if (generateOTPList.size == 0) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG, "1")
                }
                // ERROR_CODE "0" means success. The returned OTP is stored under "OTP" for the
                // validators, IS_LOGIN_ALIVE is set, the three input layouts are shown, and the
                // send button is hidden.
                if (generateOTPList[0].ERROR_CODE == "0") {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    isOtpThreadAlive = true
                    tinyDB!!.putBoolean("IS_LOGIN_ALIVE", true)
                    tinyDB!!.putString("OTP", generateOTPList[0].OTP)
                    dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).visibility = View.VISIBLE
                    dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).visibility = View.VISIBLE
                    dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).visibility = View.VISIBLE
                    dialog!!.findViewById<BoldTextView>(R.id.send_otp).visibility = View.GONE
                    Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG, "0")
                } else {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    // Any other code shows the server's ERROR_MSG as a failure and leaves the send
                    // button visible.
                    Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG, "1")
                }
            } catch (e: SocketTimeoutException) {
                // Each catch hides the progress bar, so it never stays on screen after a failed
                // OTP request.
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                Commons.toast(activity, e.toString())
            }
        })
    }
}
