/*
 * Lists the ZeeFive plans fetched for the stored DN number and runs a subscribe flow for the plan
 * a user taps. onCreateView calls initViews, which sets up the offer view model and its progress
 * spinner and then calls setZeefiveOfferAdapter to request and bind the plan list. A row tap
 * returns through zeeFiveCallBack and opens SubscribeDialog. Its send button calls generateOtp,
 * which stores the OTP under "OTP" in TinyDB and reveals the input fields. Its subscribe button
 * checks the input against that stored OTP and the phone and email rules, then calls saveVas. All
 * validators and observers share the dialog field, so they depend on SubscribeDialog having
 * created it first.
 */
package lorrotec.connect.ui.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.ZeeFivePlanAdapter
import lorrotec.connect.callbacks.ZeeFiveClick
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.ZeeFiveStatus
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.MyOfferViewModel
import lorrotec.connect.viewModel.VasActivityViewModel

class ZeeFiveStatusFragment : Fragment(), ZeeFiveClick {
    /**
     * Assigned in onCreateView before initViews runs, because the plan-list observer looks up
     * err_txt and the RecyclerView through it.
     */
    internal lateinit var mRootView: View
    private var myOfferViewModel: MyOfferViewModel? = null
    private var customeProgressDialog: CustomeProgressDialog? = null
    /**
     * Supplies the "DN_NO", "ALTDIRECTORY_NO", "EMAIL_ID", "SUBS_ACT_NO" and "OTP" values read
     * here; generateOtp writes "OTP" and "IS_LOGIN_ALIVE".
     */
    var tinyDB: TinyDB? = null
    private var zeeFiveStatusList :ArrayList<ZeeFiveStatus>? = null
    private var zeeFivePlanAdapter: ZeeFivePlanAdapter? = null
    /**
     * Set to this fragment in initViews and handed to the adapter, so a row tap reaches
     * zeeFiveCallBack.
     */
    private var zeeFiveClick: ZeeFiveClick? = null
    /**
     * Holds the subscribe dialog that is open now and is replaced on each SubscribeDialog call.
     * Validators and observers dereference it with !!, so running them before any dialog exists
     * throws NullPointerException.
     */
    var dialog: Dialog? = null
    /**
     * Reloaded from TinyDB "OTP" on every subscribe click rather than held from the generate step.
     */
    var strActualOtp: String = ""
    var addConnectionViewModel: AddConnectionViewModel? = null
    var generateOTPList: ArrayList<GenerateOTP> = ArrayList()

    var vasActivityViewModel:VasActivityViewModel? = null
    /**
     * Holds the device's ANDROID_ID, which generateOtp sends as the deviceId argument.
     */
    var strUniqueId: String = ""
    /**
     * Set to true only when OTP generation returns ERROR_CODE "0"; nothing in this class reads it.
     */
    var isOtpThreadAlive = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_zee_five_status, container, false)

        initViews()
        return mRootView
    }

    private fun initViews() {
        // The cast assumes the host activity is an AppCompatActivity; any other host throws
        // ClassCastException here.
        val toolbar = (activity as AppCompatActivity).supportActionBar
        toolbar?.setTitle(getString(R.string.myOffer));
        tinyDB = TinyDB(requireActivity())
        zeeFiveClick = this
        zeeFiveStatusList = ArrayList()
        strUniqueId = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID)
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        // Scoping to this fragment means later calls to ViewModelProviders.of(this) return this
        // same instance.
        myOfferViewModel = ViewModelProviders.of(this).get(MyOfferViewModel::class.java!!)
        // Bound to viewLifecycleOwner, so the spinner stops reacting once the view is destroyed; a
        // null emission would throw at isShow!!.
        myOfferViewModel?.progressDialog?.observe(viewLifecycleOwner, androidx.lifecycle.Observer { isShow ->
            if (isShow!!) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })
        setZeefiveOfferAdapter()
    }

    private fun setZeefiveOfferAdapter() {
        // Starts the request with the stored DN number; the result is delivered through
        // zeeFiveMainResponse rather than returned.
        myOfferViewModel!!.getZeeFiveImages(tinyDB!!.getString("DN_NO"))
        // Each call registers another observer on this LiveData, and that includes the call made
        // from customDialog's OK button.
        myOfferViewModel!!.zeeFiveMainResponse!!.observe(viewLifecycleOwner, androidx.lifecycle.Observer { zeeFiveDetailsMainResponse ->
            try {
                // When the list is null or empty, only a toast is shown and the RecyclerView keeps
                // whatever it showed before.
                if (zeeFiveDetailsMainResponse!!.response == null || zeeFiveDetailsMainResponse.response!!.isEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else if (zeeFiveDetailsMainResponse.responseCode!!.equals("0")) {
                        // The cast is unchecked; if the list is not an ArrayList, a
                        // ClassCastException is thrown and handled by the generic catch.
                        zeeFiveStatusList = zeeFiveDetailsMainResponse.response!! as ArrayList<ZeeFiveStatus>
                        mRootView.findViewById<BoldTextView>(R.id.err_txt).visibility = View.GONE
                        zeeFivePlanAdapter = ZeeFivePlanAdapter(requireActivity(), zeeFiveStatusList!!, zeeFiveClick!!)
                        // The layout manager, a new adapter and the animator are all reassigned on
                        // every successful response, so a reload replaces the list entirely.
                        mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).layoutManager = LinearLayoutManager(activity)
                        mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).adapter = zeeFivePlanAdapter
                        mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).itemAnimator = DefaultItemAnimator()
                } else {
                    // For any non-zero code, the server's message goes into err_txt and the list
                    // is hidden.
                    mRootView.findViewById<BoldTextView>(R.id.err_txt).visibility = View.VISIBLE
                    mRootView.findViewById<BoldTextView>(R.id.err_txt).text = zeeFiveDetailsMainResponse.responseMsg
                    mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).visibility = View.GONE
               }
            } catch (socketTimeoutException: SocketTimeoutException) {
                socketTimeoutException.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (timeoutException: TimeoutException) {
                timeoutException.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("ZeeFiveDetails", e.toString())
            }
        })
    }

    /**
     * The adapter passes the plan description, OTP type and VAS code, and they go straight into
     * the dialog as pack name, OTP type and subscription code.
     */
    override fun zeeFiveCallBack(description: String, type: String, vasCode: String) {
        SubscribeDialog(description, type, vasCode)
    }

    internal fun SubscribeDialog(top_description: String, type: String, code: String) {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.subscribe_vas_dialog_layout)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // These watchers re-run a validator after every edit, so each field's error text updates
        // as the user types.
        dialog!!.findViewById<EditText>(R.id.otp_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                validateOtp()
            }
        })
        dialog!!.findViewById<EditText>(R.id.mobile_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                validatePhone()
            }
        })
        dialog!!.findViewById<EditText>(R.id.email_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                validateEmail()
            }
        })

        // The watchers are attached above, so this prefill fires validatePhone and validateEmail
        // at once and shows errors if the stored values fail.
        dialog!!.findViewById<EditText>(R.id.mobile_number).setText(Editable.Factory.getInstance().newEditable(tinyDB!!.getString("ALTDIRECTORY_NO")))
        dialog!!.findViewById<EditText>(R.id.email_address).setText(Editable.Factory.getInstance().newEditable(tinyDB!!.getString("EMAIL_ID")))
        dialog!!.findViewById<BoldTextView>(R.id.dn_number).setText(tinyDB!!.getString("DN_NO"))
        dialog!!.findViewById<MyTextView>(R.id.pack_name).setText(top_description)
        // Read once when the dialog opens and captured by the subscribe click; the !! before
        // saveVas throws if the key yields null.
        var subsAccountNum: String? = tinyDB!!.getString("SUBS_ACT_NO")
        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener(View.OnClickListener {
            if (Commons.isNetworkAvailable(activity)) {
                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.VISIBLE)
                try {
                    // The DN number is taken from the dn_number view, which was filled from
                    // "DN_NO", and trimmed before it is sent.
                    generateOtp(dialog!!.findViewById<BoldTextView>(R.id.dn_number).getText().toString().trim(), strUniqueId ,type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // With no network, the spinner stays hidden and no request is made.
                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                Commons.customErrorDialog(activity, getString(R.string.internetconeect),"1")
            }
        })

        dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).setOnClickListener(View.OnClickListener { view ->
            try {
                strActualOtp = tinyDB!!.getString("OTP")
                // These snackbars only inform the user; whether to go on is decided by
                // validateData below, which runs the same OTP check again.
                if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().length == 0) {
                    Commons.displaySnackbar(requireActivity(), view, "Please enter OTP Number")
                } else if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().equals(strActualOtp, ignoreCase = true)) {
                    Commons.displaySnackbar(requireActivity(), view, "OTP does not Match")
                }
                if (!validateData()) {
                    return@OnClickListener
                } else {
                    // The inputs and the button are locked while the save is in flight; saveVas
                    // unlocks them only on a non-zero RESP_CODE.
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.VISIBLE)
                    dialog!!.findViewById<EditText>(R.id.otp_number).isEnabled = false
                    dialog!!.findViewById<EditText>(R.id.mobile_number).isEnabled = false
                    dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = false
                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).isEnabled = false
                    saveVas(subsAccountNum!!,code,dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim(),dialog!!.findViewById<EditText>(R.id.email_address).text.toString().trim(),dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim())
                }
            } catch (e: Exception) {
                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                Log.i("MESSAGE", "" + e)
            }
        })
        dialog!!.show()
    }

    /**
     * Checks short-circuit in the order OTP, phone, email, so only the first failing field's error
     * is refreshed. For example, a wrong OTP leaves the phone and email layouts unchanged.
     */
    private fun validateData(): Boolean {
        return if (!validateOtp())
            false
        else if (!validatePhone())
            false
        else if (!validateEmail())
            false
        else
            true
    }

    /**
     * trim { it <= ' ' } strips spaces and control characters at both ends. A valid address clears
     * the error by disabling it on the layout, not by setting null text.
     */
    private fun validateEmail(): Boolean {
        var flag = false
        val email = dialog!!.findViewById<EditText>(R.id.email_address).text.toString()
        if (email.trim { it <= ' ' }.length != 0 && Commons.isEmailValid(email.trim { it <= ' ' })) {
            dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).isErrorEnabled = false
            flag = true
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).error = getString(R.string.str_booknow_fragment_enter_valid_email)
        }
        return flag
    }

    /**
     * Examples: an empty or all-space entry gets the enter-mobile error, and exactly "0" gets the
     * str_booknow_fragment_mobile error. "98765" trims to length 5, not 10, so it gets the
     * validation error. Only length is checked here, so any 10 characters pass. The "0" test runs
     * on the untrimmed text, so " 0" falls through to the length check.
     */
    private fun validatePhone(): Boolean {
        var flag = false
        if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim().length == 0) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_enter_mobile)
            flag = false
        } else if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().equals("0", ignoreCase = true)) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_mobile)
            flag = false
        } else if (dialog!!.findViewById<EditText>(R.id.mobile_number).text.toString().trim { it <= ' ' }.length != 10) {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).error = getString(R.string.str_booknow_fragment_mobile_valiation)
            flag = false
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).isErrorEnabled = false
            flag = true
        }
        return flag
    }

    /**
     * The entered text is trimmed and compared without regard to case against the OTP last stored
     * by generateOtp. An empty entry shows the str_booknow_fragment_enter_name string.
     */
    private fun validateOtp(): Boolean {
        var flag = false
        if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().length == 0) {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).error = getString(R.string.str_booknow_fragment_enter_name)
            flag = false
        } else if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().equals(tinyDB!!.getString("OTP"), ignoreCase = true)) {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).error = getString(R.string.OtpNOtMatched)
            flag = false
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).isErrorEnabled = false
            flag = true
        }
        return flag
    }

    /**
     * Asks the server for an OTP for the DN number and device. On success it stores the OTP,
     * reveals the OTP, mobile and email fields, and hides the send button.
     */
    private fun generateOtp(dn_number: String, deviceId: String, type: String) {
        generateOTPList = ArrayList()
        generateOTPList.clear()
        // The same fragment-scoped instance is returned each time. observe(this, ...) uses the
        // fragment lifecycle, not the view's, and each Send OTP click adds another observer.
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(dn_number,deviceId,type)
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(this, androidx.lifecycle.Observer { generateOTPMainResponse ->
            try {
                // If the response is null, the cast to a non-null ArrayList throws, and the
                // generic catch hides the spinner and shows a toast.
                generateOTPList = generateOTPMainResponse?.response as ArrayList<GenerateOTP>
                if (generateOTPList.size == 0) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                    Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG,"1")
                }
                // ERROR_CODE "0" marks success; any other value hides the spinner and shows
                // ERROR_MSG through customErrorDialog with "1".
                if (generateOTPList[0].ERROR_CODE.equals("0")) {
                    isOtpThreadAlive = true
                    tinyDB!!.putBoolean("IS_LOGIN_ALIVE", true)
                    // This stored value is what validateOtp and the subscribe click compare the
                    // user's entry against.
                    tinyDB!!.putString("OTP", generateOTPList[0].OTP)
                    dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).setVisibility(View.VISIBLE)
                    dialog!!.findViewById<TextInputLayout>(R.id.mobile_number_layout).setVisibility(View.VISIBLE)
                    dialog!!.findViewById<TextInputLayout>(R.id.email_address_layout).setVisibility(View.VISIBLE)
                    // Hiding send_otp stops a second OTP request from this dialog; opening a new
                    // dialog shows the button again.
                    dialog!!.findViewById<BoldTextView>(R.id.send_otp).setVisibility(View.GONE)
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                    Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG,"0")
                } else {
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                    Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG,"1")
                }

            } catch (socketTimeoutException: SocketTimeoutException) {
                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                socketTimeoutException.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (timeoutException: TimeoutException) {
                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                timeoutException.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                Commons.toast(activity, e.toString())
            }
        })
    }

    /**
     * Sends the subscription with the account number, VAS code, OTP, email and mobile. On
     * RESP_CODE 0 it closes the subscribe dialog and shows a success dialog; otherwise it reopens
     * the inputs for another try.
     */
    private fun saveVas(subsAccountNum: String,code: String, otp: String, email: String, mobile: String) {
        vasActivityViewModel =  ViewModelProviders.of(this).get(VasActivityViewModel::class.java)
        vasActivityViewModel!!.saveVasRequest(subsAccountNum,code,otp,email,mobile)
        vasActivityViewModel!!.saveVasRequestMainResponse!!.observe(this,androidx.lifecycle.Observer{ getSaveVasRequest -> try {
            if (getSaveVasRequest.toString().isNullOrEmpty()) {
                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE),"1")
            } else if (getSaveVasRequest!!.response != null && !getSaveVasRequest.response!!.isEmpty()) {
                // RESP_CODE is parsed as an integer, so "00" also counts as success. Non-numeric
                // text throws NumberFormatException, which the generic catch shows in an error
                // dialog.
                if ( Integer.parseInt(getSaveVasRequest.response!!.get(0).RESP_CODE) == 0) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                    dialog!!.dismiss()
                    // This success dialog's OK button reloads the plan list through
                    // setZeefiveOfferAdapter.
                    customDialog(activity,getSaveVasRequest.response!!.get(0).RESP_MSG,"0")
                } else {
                    dialog!!.dismiss()
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                    Commons.customErrorDialog(activity, getSaveVasRequest.response!!.get(0).RESP_MSG,"1")
                    // The fields are re-enabled and the button is restyled with retry text, so the
                    // user can correct the input and submit again in the same dialog instance.
                    dialog!!.findViewById<EditText>(R.id.otp_number).isEnabled = true
                    dialog!!.findViewById<EditText>(R.id.mobile_number).isEnabled = true
                    dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = true
                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).isEnabled = true
                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).background = resources.getDrawable(R.drawable.round_corner_whiite_bg)
                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).text = "Subscription failed! Try again"
                }
            }
        } catch (socketTimeoutException: SocketTimeoutException) {
            socketTimeoutException.printStackTrace()
            dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
            Commons.toast(activity, getString(R.string.weekInternet))
        } catch (timeoutException: TimeoutException) {
            timeoutException.printStackTrace()
            dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
            Commons.toast(activity, getString(R.string.weekInternet))
        } catch (e: Exception) {
            dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
            Commons.customErrorDialog(activity, e.toString(),"1")

        }
        })
    }


    /**
     * Shows a message dialog 900 pixels wide with wrapped height. The check icon is set only when
     * code is "0"; otherwise the layout's own image stays. Pressing OK dismisses the dialog and
     * requests the plan list again.
     */
    fun customDialog(context: Context?, msg: String, code: String) {
        // This local dialog shadows the field, so the subscribe dialog stored in the field is left
        // untouched.
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_error_dialog)
        val ok_btn = dialog.findViewById(R.id.ok_btn) as Button
        val tv_msg = dialog.findViewById(R.id.tv_msg) as TextView
        val image = dialog.findViewById(R.id.image) as ImageView
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val lp = WindowManager.LayoutParams()
        // Copying the current attributes keeps the animation style set above; only width and
        // height are overridden before the attributes are written back.
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = 900
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = lp
        if (code.equals("0"))
            image.setImageResource(R.drawable.ic_right)

        tv_msg.text = msg
        ok_btn.setOnClickListener { view ->
            dialog.dismiss()
            setZeefiveOfferAdapter()
        }
        dialog.show()
    }
}
