/*
 * Shows the user's linked DN connections from the local Realm profile store in a list, and lets
 * the user add one through a two-step dialog or delete one from the list. Adding first requests an
 * OTP for the entered DN number through AddConnectionViewModel. The returned OTP is stored in
 * TinyDB, and the typed code is compared against that stored value before the add-profile API is
 * called. Deleting arrives through the OnDeleteAddedProfile callback, which the adapter receives
 * as this fragment, and calls the remove-profile API. After each network call the fragment
 * observes the view model's matching LiveData, dismisses the progress dialog there, and lets the
 * first response item's code pick a success or an error dialog.
 */
package lorrotec.connect.ui.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_add_connection.view.*

import lorrotec.connect.R
import lorrotec.connect.adapter.AddConnectionAdapter
import lorrotec.connect.callbacks.OnDeleteAddedProfile
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.AddProfile
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.RemoveProfile
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel

/**
 * Implements OnDeleteAddedProfile itself, so the list adapter can send delete taps straight back
 * to this fragment.
 */
class AddConnectionFragment : Fragment(), OnDeleteAddedProfile {

    /**
     * Number of stored profiles whose SUBS_ACT_NO is non-empty, counted in initViews to decide
     * whether the add button is shown.
     */
    private var count: Int = 0
    internal lateinit var mRootView: View
    private lateinit var onDeleteAddedProfile: OnDeleteAddedProfile
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set to true once an OTP is generated successfully and then saved under IS_LOGIN_ALIVE; this
     * class never sets it back to false.
     */
    private var isOtpThreadAlive: Boolean = false
    /**
     * Device id from Commons.setDeviceId, sent with both the OTP request and the add-profile
     * request.
     */
    private lateinit var strUniqueId: String
    private lateinit var oDatabase: TinyDB
    private val progressDialog = CustomProgress()
    /**
     * Passed as the type in every generateOtp call made here; this class never changes it.
     */
    private var otpType: String = "ADD"
    private var userID: String = ""
    private lateinit var addConnectionViewModel: AddConnectionViewModel
    private lateinit var getProfileDataList: ArrayList<GetProfileData>
    private lateinit var addProfileList: List<AddProfile>
    private lateinit var generateOTPList: List<GenerateOTP>
    /**
     * These two views belong to the dialog that is currently open; addProfileDialog reassigns them
     * each time it builds a dialog, and generateOtp's observer changes their visibility.
     */
    private lateinit var oTPNumber: EditText
    private lateinit var sendOTP: TextView
    private lateinit var removeProfileList: List<RemoveProfile>
    private lateinit var dialog: Dialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_add_connection, container, false)
        // initViews reads views through mRootView, so it must run after the layout is inflated.
        initViews()
        return mRootView
    }

    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.linkAccount)
        // TinyDB must exist before USER_ID is read from it a few lines below.
        oDatabase = TinyDB(activity!!)
        onDeleteAddedProfile = this
        strUniqueId = Commons.setDeviceId(activity!!).toString()
        userID = oDatabase.getString("USER_ID")
        mRootView.add_connection.setOnClickListener {
            addProfileDialog()
        }
        // Scoped to the activity, so the view model and its LiveData outlive this fragment's view
        // and are shared with any other fragment of that activity that asks for the same class.
        addConnectionViewModel =
                ViewModelProviders.of(activity!!).get(AddConnectionViewModel::class.java)
        getProfileDataList = ArrayList()

        // Copies each Realm profile into a plain GetProfileData that holds only DIRECTORY_NO,
        // SUBS_ACT_NO and PRIORITY, which is what the adapter is given.
        val staticDataCount = RealmController.with(this).profile.size
        for (i in 0 until staticDataCount) {
            if (RealmController.with(this).profile.isNotEmpty()) {
                val data = GetProfileData()
                data.DIRECTORY_NO = RealmController.with(this).profile[i].DIRECTORY_NO
                data.SUBS_ACT_NO = RealmController.with(this).profile[i].SUBS_ACT_NO
                data.PRIORITY = RealmController.with(this).profile[i].PRIORITY

                // SUBS_ACT_NO is asserted non-null, so a stored profile with a null value throws
                // here.
                if (data.SUBS_ACT_NO!!.isNotEmpty()) {
                    count++
                }
                getProfileDataList.add(data)
            }
        }
        // Hides the add button once four or more profiles have an account number: a count of 4
        // gives GONE, while 3 keeps it VISIBLE.
        if (count >= 4) {
            mRootView.add_connection.visibility = View.GONE
        } else {
            mRootView.add_connection.visibility = View.VISIBLE
        }
        setAdapter()
    }

    private fun setAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        mRootView.rv_dn_listing.layoutManager = linearLayoutManager
        // Passes this fragment as the delete callback, so a delete in the adapter comes back to
        // onDelete.
        mRootView.rv_dn_listing.adapter =
                AddConnectionAdapter(activity!!, getProfileDataList, onDeleteAddedProfile)
    }

    /**
     * Shows the progress dialog before calling removeProfile; the observer in removeProfile
     * dismisses it when the response arrives.
     */
    override fun onDelete(dn_no: String) {
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(activity!!, getString(R.string.please_wait))
            removeProfile(userID, dn_no)
        } else {
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Builds a new dialog on every tap of the add button and looks up the DN field, the send-OTP
     * text and the OTP field from its content view.
     */
    private fun addProfileDialog() {
        dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.add_profile)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        // Fixed width of 900 pixels and a height that wraps the content; the current attributes
        // are copied first, so only these two values change.
        layoutParams.width = 900
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = layoutParams
        val submit = dialog.findViewById<Button>(R.id.b_action_profile)
        val dnNo = dialog.findViewById<EditText>(R.id.dn_number)
        sendOTP = dialog.findViewById(R.id.send_otp)
        oTPNumber = dialog.findViewById<EditText>(R.id.otp_number)
        sendOTP.setOnClickListener {
            if (Commons.isNetworkAvailable(activity!!)) {
                // Unlike the submit check, this one does not trim, so a DN made only of spaces
                // passes here and is sent.
                if (dnNo.text.toString().uppercase(Locale.getDefault()).isEmpty()) {
                    Commons.customErrorDialog(
                        activity!!,
                        "Please enter DN Number",
                        "1"
                    )
                } else {
                    progressDialog.show(
                        activity!!,
                        getString(R.string.please_wait)
                    )
                    // The DN number is upper-cased with the default locale, the same way the
                    // submit handler does it, so both requests carry the same form.
                    val dn_number = dnNo.text.toString().uppercase(
                        Locale.getDefault()
                    )
                    generateOtp(dn_number, strUniqueId, otpType)
                }
            } else {
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(
                    activity!!, getString(R.string.internetconeect), "1"
                )
            }
        }
        // Checks in this order: DN present, OTP typed, OTP equal to the value saved by
        // generateOtp, then network; the add API is called only when every check passes.
        submit.setOnClickListener {
            try {
                // Read on each tap, so it holds the latest OTP that generateOtp's observer stored.
                val otp = oDatabase.getString("OTP")
                if (dnNo.text.toString().trim().isEmpty()) {
                    Commons.displaySnackbar(activity!!, it, getString(R.string.enterDN))
                } else if (oTPNumber.text.toString().isNotEmpty()) {
                    // The predicate trim strips spaces and control characters from both ends
                    // before the typed code is compared with the stored one.
                    if (oTPNumber.text.toString().trim { it <= ' ' } == otp) {
                        if (Commons.isNetworkAvailable(activity!!)) {
                            // Locks the OTP field while the add request runs.
                            oTPNumber.isEnabled = false
                            progressDialog.show(
                                activity!!, getString(R.string.please_wait)
                            )
                            val user_id = userID
                            val dn_number = dnNo.text.toString().uppercase(
                                Locale.getDefault()
                            )
                            // The OTP is sent as typed, without trimming, although the comparison
                            // above used the trimmed text.
                            addProfile(user_id, dn_number, strUniqueId, oTPNumber.text.toString())
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(
                                activity!!, getString(R.string.internetconeect), "1"
                            )
                        }
                    } else {
                        Commons.displaySnackbar(
                            activity!!,
                            it,
                            getString(R.string.OtpNOtMatched)
                        )
                    }
                } else {
                    Commons.displaySnackbar(activity!!, it, getString(R.string.enterOtp))
                }
            } catch (e: java.lang.Exception) {
                progressDialog.dialog.dismiss()
                Log.i(
                    "MESSAGE",
                    "" + e
                )
            }
        }
        dialog.show()
    }

    /**
     * Starts the add request and then observes the activity-scoped response; a RESP_CODE of "0" on
     * the first item leads to customDialog, and any other code leads to customErrorDialog.
     */
    private fun addProfile(userId: String, dnNumber: String, androidId: String, otp: String) {
        addConnectionViewModel.callAddProfileApi(
            userId, dnNumber, androidId, "ANDROID", otp)
        // Observed with the activity as lifecycle owner, while the OTP and remove observers use
        // this fragment.
        addConnectionViewModel.getAddProfileMainResponse()!!.observe(activity!!, Observer {
            try {
                // A null or empty response list dismisses the progress dialog and shows an
                // invalid-response toast.
                if (it.response == null || it.response!!.isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity!!, getString(R.string.INVALID_RESPONSE))
                } else {
                    addProfileList = it.response!!
                    if (addProfileList.isNotEmpty()) {
                        if (addProfileList[0].RESP_CODE == "0") {
                            progressDialog.dialog.dismiss()
                            Commons.customDialog(activity!!, addProfileList[0].RESP_MSG, "0")
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(
                                activity!!,
                                addProfileList[0].RESP_MSG,
                                "1"
                            )
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            activity!!,
                            addProfileList[0].RESP_MSG,
                            "1"
                        )
                    }
                }
            } catch (e: Exception) {
                // The exception's text becomes the message of the error dialog shown to the user.
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(activity, e.toString(), "1")
            }
        })
    }

    /**
     * Requests an OTP for the DN number and device id. On an ERROR_CODE of "0", it saves the OTP
     * under "OTP" for the submit check and swaps the send link for the OTP field.
     */
    private fun generateOtp(dn_number: String, strUniqueId: String, otpType: String) {
        addConnectionViewModel.generateOtp(
            dn_number,
            strUniqueId,
            otpType
        )
        addConnectionViewModel.getGenerateOTPMainResponse()!!.observe(this, Observer {
            try {
                if (it.response == null || it.response!!.isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity!!, getString(R.string.INVALID_RESPONSE))
                } else {
                    generateOTPList = it.response!!
                    if (generateOTPList.isNotEmpty()) {
                        if (generateOTPList[0].ERROR_CODE == "0") {
                            progressDialog.dialog.dismiss()
                            isOtpThreadAlive = true
                            // The flag is stored in TinyDB, so code outside this fragment can read
                            // it under IS_LOGIN_ALIVE.
                            oDatabase.putBoolean("IS_LOGIN_ALIVE", isOtpThreadAlive)
                            // The submit handler compares the typed code against this stored
                            // value.
                            oDatabase.putString("OTP", generateOTPList[0].OTP)
                            // Hiding the send link means the same dialog cannot ask for a second
                            // OTP; a new dialog has to be opened.
                            oTPNumber.visibility = View.VISIBLE
                            sendOTP.visibility = View.GONE
                            // The success message from the server is shown through
                            // customErrorDialog, with "0" as the last argument instead of "1".
                            Commons.customErrorDialog(
                                activity!!,
                                generateOTPList[0].ERROR_MSG,
                                "0"
                            )
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(
                                activity!!,
                                generateOTPList[0].ERROR_MSG,
                                "1"
                            )
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            activity!!,
                            generateOTPList[0].ERROR_MSG,
                            "1"
                        )
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(activity!!, e.toString(), "1")
            }
        })
    }

    /**
     * Sends the remove request for the user and DN number, then handles the reply the same way
     * addProfile does, using RESP_CODE and RESP_MSG from the first item.
     */
    private fun removeProfile(userId: String, dnNo: String) {
        addConnectionViewModel.callRemoveProfileApi(userId, dnNo)
        // Observed with this fragment as lifecycle owner, so updates stop when the fragment is
        // destroyed.
        addConnectionViewModel.getRemoveProfileMainResponse()!!.observe(this, Observer {
            try {
                if (it.response == null || it.response!!.isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity!!, getString(R.string.INVALID_RESPONSE))
                } else {
                    removeProfileList = it.response!!
                    if (removeProfileList.isNotEmpty()) {
                        if (removeProfileList[0].RESP_CODE == "0") {
                            progressDialog.dialog.dismiss()
                            Commons.customDialog(
                                activity!!,
                                removeProfileList[0].RESP_MSG,
                                "0"
                            )
                        } else {
                            progressDialog.dialog.dismiss()
                            // A non-zero RESP_CODE shows the server's RESP_MSG as an error.
                            Commons.customErrorDialog(activity!!, removeProfileList[0].RESP_MSG, "1")
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(activity!!, removeProfileList[0].RESP_MSG, "1")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(activity!!, e.toString(), "1")
            }
        })
    }
}
