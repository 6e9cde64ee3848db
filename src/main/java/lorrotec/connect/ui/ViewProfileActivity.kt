/*
 * Shows the subscriber's profile from the local Realm store and lets the user change the alternate
 * number, the email address and the profile picture. The profile row is chosen by the sub-account
 * number saved in TinyDB, and the picture is loaded with Glide with its caches bypassed. Every
 * server call goes through a view model and is answered by a LiveData observer, which reports
 * through Commons dialogs or toasts. The OTP dialog is kept in the shared dialog field, and
 * generateOtp's observer reveals its save step, so an OTP must be requested before a profile
 * update can be sent. A picked image arrives through onActivityResult, goes to processPictureData,
 * and is scaled, compressed, Base64-encoded and uploaded.
 */
package lorrotec.connect.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.textfield.TextInputLayout

import io.realm.Realm

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.callbacks.OnPictureSelected
import lorrotec.connect.callbacks.ProfileRefresh
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.UpdateProfileImage
import lorrotec.connect.model.UpdateProfileImageMainResponse
import lorrotec.connect.model.UpdateProfileResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.ui.fragments.ViewProfileFragment
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.ProfileViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Acts as OnPictureSelected so the gallery result can be routed back to it, and as ProfileRefresh
 * so the success dialogs can call click on it.
 */
class ViewProfileActivity : AppCompatActivity(), OnPictureSelected, ProfileRefresh {
    /**
     * Read from the TinyDB key SUBS_ACT_NO in initViews. setData matches Realm rows on it, and the
     * profile and image update calls send it.
     */
    var SubAccountNum: String = ""
    private lateinit var realm: Realm
    /**
     * Set to true when an OTP response carries ERROR_CODE "0".
     */
    var isOtpThreadAlive: Boolean = false
    var addConnectionViewModel: AddConnectionViewModel? = null
    /**
     * Holds the dialog opened most recently. The observers and validateOtp reach it through !!, so
     * they expect a dialog to have been built before they run.
     */
    var dialog: Dialog? = null
    var nav_user: TextView? = null
    lateinit var profileDataList: ArrayList<GetProfileData>
    lateinit var tinyDB: TinyDB
    var customeProgressDialog: CustomeProgressDialog? = null
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    lateinit var profileViewModel: ProfileViewModel
    lateinit var updateProfileResponseList: List<UpdateProfileResponse>
    lateinit var updateProfileImageList: List<UpdateProfileImage>
    /**
     * Kept as a field so the upload observer can show the same bitmap once the server accepts it.
     */
    lateinit var scaledDown: Bitmap
    private var currentPage: Int = 0
    private var NUM_PAGES: Int = 0
    /**
     * Holds the device's ANDROID_ID, which is sent as the device id with the OTP request.
     */
    var strUniqueId: String = ""
    var generateOTPList: ArrayList<GenerateOTP>? = null
    var imageList: ArrayList<ImageResponse>? = null
    /**
     * Points to this activity and is handed to Commons.profileSuccessDialog, which can then call
     * click.
     */
    lateinit var profileRefresh: ProfileRefresh

    companion object {
        val PERMISSION_CODE = 1001
        val PICK_IMAGE_REQUEST = 186
        @SuppressLint("StaticFieldLeak")
        lateinit var mOnPictureSelected: OnPictureSelected
    }

    /**
     * initViews looks up views with findViewById, so it has to run after setContentView.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_profile)
        initViews()
    }

    private fun initViews() {
        // TinyDB is created first because most later steps in this method read keys from it.
        tinyDB = TinyDB(this)
        profileRefresh = this
        // The !! throws at startup if RealmController has no realm.
        realm = RealmController.getInstance().realm!!

        strUniqueId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        generateOTPList = ArrayList()
        customeProgressDialog = CustomeProgressDialog(this)

        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        // Both view models drive the same progress dialog, so whichever emits last decides whether
        // it shows. Comparing with true treats a null value as "hide".
        selectedImagesViewModel.progressDialog?.observe(this, Observer { `is` ->
            if (`is` == true) {
                if (customeProgressDialog != null) customeProgressDialog?.show()
            } else {
                if (customeProgressDialog != null) customeProgressDialog?.dismiss()
            }
        })

        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        profileViewModel.progressDialog?.observe(this, Observer { `is` ->
            if (`is`) {
                if (customeProgressDialog != null) customeProgressDialog?.show()
            } else {
                if (customeProgressDialog != null) customeProgressDialog?.dismiss()
            }
        })

        // Requests the banner images for the stored USER_ID, with an empty second argument. The
        // observer below keeps the response list in imageList.
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "")
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(this@ViewProfileActivity, Observer { selectedImageDetailsMainResponse ->
            try {
                // A null or empty response shows a toast and leaves imageList as it was.
                if (selectedImageDetailsMainResponse!!.response == null || selectedImageDetailsMainResponse.response.isEmpty()) {
                    Commons.toast(this@ViewProfileActivity, getString(R.string.INVALID_RESPONSE))
                    return@Observer
                }
                for (i in 0 until selectedImageDetailsMainResponse.response.size) {
                    // The assignment is the same on every pass, so after the loop imageList is
                    // simply the response list cast to ArrayList.
                    imageList = selectedImageDetailsMainResponse.response as ArrayList<ImageResponse>
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(this@ViewProfileActivity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(this@ViewProfileActivity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(this@ViewProfileActivity, e.toString())
                Log.e("ReferFriendBannes", e.toString())
            }
        })

        // Registers this activity on the fragment's static listener field, which onActivityResult
        // calls when a picked image comes back.
        ViewProfileFragment.mOnPictureSelected = this
        profileDataList = ArrayList()

        // SubAccountNum must be set before setData, because setData picks the profile row by it.
        SubAccountNum = tinyDB.getString("SUBS_ACT_NO")
        setData()

        // Both edit icons open the same OTP dialog, filled with the name, alternate number and
        // email currently shown on screen.
        findViewById<ImageView>(R.id.iv_editProfile1).setOnClickListener {
            updateCustProfile(findViewById<MyTextView>(R.id.tv_profileName).text.toString(), findViewById<MyTextView>(R.id.tv_alernaateAccNum).text.toString(), findViewById<MyTextView>(R.id.tv_ProfileEmail).text.toString(), SubAccountNum)
        }

        findViewById<ImageView>(R.id.iv_editProfile2).setOnClickListener {
            updateCustProfile(findViewById<MyTextView>(R.id.tv_profileName).text.toString(), findViewById<MyTextView>(R.id.tv_alernaateAccNum).text.toString(), findViewById<MyTextView>(R.id.tv_ProfileEmail).text.toString(), SubAccountNum)
        }

        // On API 23 and above, a missing storage permission is requested first, and
        // onRequestPermissionsResult opens the gallery once it is granted. Older versions grant
        // permissions at install, so the gallery opens straight away.
        findViewById<ImageView>(R.id.edit_profilePic).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                    requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), ViewProfileFragment.PERMISSION_CODE)
                else
                    pickImageFromGallery()
            } else
                pickImageFromGallery()
        }

        // The 30000 ms timeout, the skipped memory cache and the disabled disk cache make each
        // load fetch the stored URL again. The signature is the current time in milliseconds, so
        // no cached copy ever matches it. Because of this, a picture uploaded under the same URL
        // shows without a stale copy.
        Glide.with(this)
                .setDefaultRequestOptions(RequestOptions().timeout(30000))
                .load(tinyDB.getString("PROFILE_PICTURE")).apply(RequestOptions.placeholderOf(R.drawable.loader))
                .apply(RequestOptions.errorOf(R.drawable.gray_person)).apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(findViewById<ImageView>(R.id.iv_ProfileImage))
    }


    // The gallery's answer comes back to this activity, which is the picture listener it set.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a completed pick with data is handled. A cancelled pick or any other request code
        // is ignored.
        if (requestCode == ViewProfileFragment.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null)
            ViewProfileFragment.mOnPictureSelected.processPictureData(data)
    }

    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, ViewProfileFragment.PICK_IMAGE_REQUEST)

    }

    /**
     * Walks every Realm profile row and fills the text views from the row whose SUBS_ACT_NO equals
     * SubAccountNum. If several rows match, the last one wins. If none match, the views keep their
     * layout text.
     */
    fun setData() {
        for (i in 0 until RealmController.with(this).profile.size) {

            if (!RealmController.with(this).profile.isEmpty()) {

                val userNo = RealmController.with(this).profile[i]!!.SUBS_ACT_NO.equals(SubAccountNum)

                if (userNo) {

                    findViewById<MyTextView>(R.id.tv_accNumber).text = RealmController.with(this).profile[i]!!.ACCOUNT_NO
                    findViewById<MyTextView>(R.id.tv_dn_numbre).text = RealmController.with(this).profile[i]!!.DIRECTORY_NO
                    findViewById<MyTextView>(R.id.tv_profileName).text = RealmController.with(this).profile[i]!!.CUST_NAME
                    findViewById<MyTextView>(R.id.tv_ProfileEmail).text = RealmController.with(this).profile[i]!!.EMAIL_ID
                    findViewById<MyTextView>(R.id.tv_alernaateAccNum).text = RealmController.with(this).profile[i]!!.ALTDIRECTORY_NO
                    findViewById<MyTextView>(R.id.tv_connectionType).text = RealmController.with(this).profile[i]!!.CON_TYPE
                    findViewById<MyTextView>(R.id.tv_billingAddress).text = RealmController.with(this).profile[i]!!.ADDRESS

                }
            }

        }
    }

    /**
     * Builds the OTP-guarded update dialog. The fields start disabled and the save button is
     * revealed by generateOtp's observer, so the flow is: send OTP, receive it, type it, save. The
     * name is shown only and is not sent with the update.
     */
    private fun updateCustProfile(s: String, altContact: String, emailAdd: String, subAccountNum: String) {
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.generate_otp_dialog)
        // A transparent window background plus MATCH_PARENT width lets the layout's own shape fill
        // the screen width.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = lp
        // Both fields stay read-only until generateOtp's observer enables them after a successful
        // OTP response.
        dialog!!.findViewById<EditText>(R.id.alernate_number).isEnabled = false
        dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = false
        dialog!!.findViewById<EditText>(R.id.alernate_number).text = Editable.Factory.getInstance().newEditable(altContact)
        dialog!!.findViewById<EditText>(R.id.email_address).text = Editable.Factory.getInstance().newEditable(emailAdd)
        dialog!!.findViewById<MyTextView>(R.id.tusername).text = Editable.Factory.getInstance().newEditable(s)
        // Every edit re-runs validateOtp, so the error under the OTP field appears or clears as
        // the user types. Its return value is ignored here.
        dialog!!.findViewById<EditText>(R.id.otp_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                validateOtp()
            }
        })
        // The OTP is requested for the ALTDIRECTORY_NO stored in TinyDB, with the type "UDN", not
        // for the number typed in the dialog. The progress bar shown here is hidden by
        // generateOtp's observer.
        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener {

            if (Commons.isNetworkAvailable(this)) {
                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = VISIBLE

                try {

                    generateOtp(tinyDB.getString("ALTDIRECTORY_NO"), strUniqueId, "UDN")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                val noInternet = getString(R.string.internetconeect)
                Commons.customErrorDialog(this, noInternet, "1")
            }
        }
        // The checks run in this order: OTP present, alternate number, email, OTP match, network.
        // The first one that fails stops the save, and all but the network check show a message.
        dialog!!.findViewById<AppCompatButton>(R.id.save_profile).setOnClickListener { view ->
            val valid = validateData()
            if (!valid)
                return@setOnClickListener

            val altNo = dialog!!.findViewById<EditText>(R.id.alernate_number).text.toString().trim()
            // The check runs after trimming. For example, "987654321" has 9 characters and is
            // rejected, while any value of 10 or more characters passes.
            if (altNo.isEmpty() || altNo.length < 10) {
                Commons.displaySnackbar(this, view, "Please enter Alternate Number")
            } else if (dialog!!.findViewById<EditText>(R.id.email_address).text.toString().isEmpty())
                Commons.displaySnackbar(this, view, "Please enter Email Address")
            else {
                // Compares the typed OTP, trimmed and ignoring case, with the one generateOtp
                // saved under the TinyDB key OTP.
                if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().equals(tinyDB.getString("OTP"), true)) {

                    // Without a network the click ends here and no message is shown.
                    if (Commons.isNetworkAvailable(this)) {

                        dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = VISIBLE
                        val email = dialog!!.findViewById<EditText>(R.id.email_address).text.toString().trim()
                        // Sends the sub-account, the new alternate number and email, the OTP, the
                        // type "UDN" and the stored ALTDIRECTORY_NO.
                        profileViewModel.updateCustProfile(subAccountNum, altNo, email, dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim(), "UDN", tinyDB.getString("ALTDIRECTORY_NO"))
                        // The observer is attached on each successful tap. RESP_CODE "0" closes
                        // the dialog and opens the success dialog. Any other code shows RESP_MSG
                        // as an error and keeps the dialog open for another try.
                        profileViewModel.updateProfileMainResponse!!.observe(this@ViewProfileActivity, androidx.lifecycle.Observer { updateProfileMainResponse ->
                            try {
                                this.updateProfileResponseList = updateProfileMainResponse.response
                                if (updateProfileResponseList.isEmpty()) {
                                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                                    Commons.customErrorDialog(this, updateProfileResponseList[0].RESP_MSG, "1")
                                } else {
                                    if (updateProfileResponseList[0].RESP_CODE == "0") {
                                        dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                                        dialog!!.dismiss()
                                        Commons.profileSuccessDialog(this, updateProfileResponseList[0].RESP_MSG, "0", profileRefresh)
                                    } else {
                                        dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                                        Commons.customErrorDialog(this, updateProfileResponseList[0].RESP_MSG, "1")
                                    }
                                }
                            } catch (e: SocketTimeoutException) {
                                e.printStackTrace()
                                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                                Commons.toast(this, getString(R.string.weekInternet))
                            } catch (e: TimeoutException) {
                                e.printStackTrace()
                                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                                Commons.toast(this, getString(R.string.weekInternet))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                                Commons.customErrorDialog(this, e.toString(), "1")
                            }
                        })
                    }
                } else {
                    val otpError = getString(R.string.OtpNOtMatched)
                    Commons.displaySnackbar(this, view, otpError)
                }
            }
        }

        // Closing only dismisses the dialog. The field still refers to it afterwards.
        dialog!!.findViewById<ImageButton>(R.id.iv_btn_close).setOnClickListener { dialog!!.dismiss() }
        dialog!!.show()
    }

    /**
     * Builds a profile update dialog with no OTP step: the alternate number and email are editable
     * from the start and are sent through profileViewModel.updateProfile.
     */
    private fun editProfileDialog(s: String, altContact: String, emailAdd: String, subAccountNum: String) {
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.edit_profile_dialog)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = lp
        dialog!!.findViewById<EditText>(R.id.et_alernate_number).text = Editable.Factory.getInstance().newEditable(altContact)
        dialog!!.findViewById<EditText>(R.id.et_email_address).text = Editable.Factory.getInstance().newEditable(emailAdd)
        dialog!!.findViewById<MyTextView>(R.id.tv_username).text = Editable.Factory.getInstance().newEditable(s)

        dialog!!.findViewById<AppCompatButton>(R.id.btn_save_profile).setOnClickListener { view ->

            val altNo = dialog!!.findViewById<EditText>(R.id.et_alernate_number).text.toString().trim()
            // Uses the same rules as the OTP dialog: at least 10 characters after trimming, and a
            // non-empty email.
            if (altNo.isEmpty() || altNo.length < 10) {
                Commons.displaySnackbar(this, view, "Please enter Alternate Number")
            } else if (dialog!!.findViewById<EditText>(R.id.et_email_address).text.toString().isEmpty())
                Commons.displaySnackbar(this, view, "Please enter Email Address")
            else {

                if (Commons.isNetworkAvailable(this)) {


                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = VISIBLE
                    // Sends the sub-account, the new alternate number and email, and the stored
                    // ALTDIRECTORY_NO. The progress bar is hidden only on the success path below.
                    profileViewModel.updateProfile(subAccountNum, altNo, dialog!!.findViewById<EditText>(R.id.et_email_address).text.toString().trim(), tinyDB.getString("ALTDIRECTORY_NO"))
                    profileViewModel.updateProfileMainResponse!!.observe(this@ViewProfileActivity, androidx.lifecycle.Observer { updateProfileMainResponse ->
                        try {
                            this.updateProfileResponseList = updateProfileMainResponse.response
                            if (updateProfileResponseList.isEmpty()) {
                                Commons.customErrorDialog(this, updateProfileResponseList[0].RESP_MSG, "1")
                            } else {
                                if (updateProfileResponseList[0].RESP_CODE == "0") {
                                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                                    dialog!!.dismiss()
                                    Commons.profileSuccessDialog(this, updateProfileResponseList[0].RESP_MSG, "0", profileRefresh)
                                } else {
                                    Commons.customErrorDialog(this, updateProfileResponseList[0].RESP_MSG, "1")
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
                            Commons.customErrorDialog(this, e.toString(), "1")
                        }
                    })
                }
            }
        }

        dialog!!.findViewById<ImageButton>(R.id.btn_close).setOnClickListener { dialog!!.dismiss() }
        dialog!!.show()
    }

    /**
     * Only one permission is requested, so only the first grant result is checked. A denial shows
     * a toast and the gallery stays closed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ViewProfileFragment.PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery()
            } else
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Decodes the picked image, scales it to 300 by 300 regardless of its aspect ratio, compresses
     * it to JPEG and uploads it as Base64 for SubAccountNum. The observer then updates the screen
     * and the stored picture URL.
     */
    override fun processPictureData(data: Intent) {
        val uri = data.data

        try {

            // With filter set to false, scaling uses no smoothing. A non-square photo is stretched
            // to fit the square.
            scaledDown = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(contentResolver, uri), 300, 300, false)

            val baos = ByteArrayOutputStream()
            // The first encoding uses quality 50, and the loop below re-encodes only if that
            // result is still too large.
            this.scaledDown.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            // Re-encode with decreasing quality while the JPEG is larger than 200 KB
            var options = 90
            // Integer division means the loop stops once the size is below 205,824 bytes. For
            // example, 204,800 bytes gives 200 and stops, while 206,000 bytes gives 201 and
            // re-encodes at 90, then 80, and so on.
            while (baos.toByteArray().size / 1024 > 200) {
                baos.reset()
                this.scaledDown.compress(Bitmap.CompressFormat.JPEG, options, baos)
                options -= 10
            }

            val bytes = baos.toByteArray()
            // Base64.DEFAULT breaks the output into lines. The server receives the string exactly
            // as encoded here.
            val encodedPDF = Base64.encodeToString(bytes, Base64.DEFAULT)
            Log.e("encoded image", encodedPDF)
            profileViewModel.upadateImage(SubAccountNum, encodedPDF)
            profileViewModel.updateProfileImageMainResponse!!.observe(this, Observer<UpdateProfileImageMainResponse> { updateProfileImageMainResponse ->
                try {
                    this.updateProfileImageList = updateProfileImageMainResponse.response
                    if (updateProfileImageList.isEmpty()) {
                        Commons.customErrorDialog(this, updateProfileImageList[0].RESP_MSG, "1")
                    } else {

                        // On success the local scaled bitmap is shown at once, and the stored URL
                        // is rebuilt from PORTAL_IMAGES_URL, the USER_IMG path and SUBS_ACT_NO
                        // with ".png", so the next Glide load fetches the new picture.
                        // MainPostpaidActivity is told that the picture changed.
                        if (updateProfileImageList[0].RESP_CODE.equals("0", true)) {

                            findViewById<ImageView>(R.id.iv_ProfileImage).setImageBitmap(scaledDown)
                            tinyDB.putString("PROFILE_PICTURE", WebServiceClient.PORTAL_IMAGES_URL + "ConnectApp/USER_IMG/" + tinyDB.getString("SUBS_ACT_NO") + ".png")
                            MainPostpaidActivity.OnProfilePictureChanged.changePicture(this)
                            Commons.profileSuccessDialog(this, updateProfileImageList[0].RESP_MSG, "0", profileRefresh)
                        } else {

                            Commons.customErrorDialog(this, updateProfileImageList[0].RESP_MSG, "1")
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
                    Commons.customErrorDialog(this, e.toString(), "1")
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            Commons.customErrorDialog(this, "Image size is too large.", "1")

        }
    }

    /**
     * The view model is scoped to this activity, so repeated requests reuse the same instance and
     * the same response LiveData.
     */
    private fun generateOtp(dn_number: String, deviceId: String, s: String) {

        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(dn_number, deviceId, s)
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(this, Observer { generateOTPMainResponse ->
            try {
                generateOTPList = generateOTPMainResponse.response as ArrayList<GenerateOTP>

                if (generateOTPList!!.size == 0) {
                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE

                    Commons.customErrorDialog(this, generateOTPList!![0].ERROR_MSG, "1")

                }

                // ERROR_CODE "0" saves the OTP for the save button's comparison, sets
                // IS_LOGIN_ALIVE, shows the OTP field and the save button, hides the send button
                // and enables the fields. Any other code leaves the dialog in its pre-OTP state
                // and shows ERROR_MSG as an error.
                if(generateOTPList!![0].ERROR_CODE=="0"){
                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                    isOtpThreadAlive = true
                    tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                    tinyDB.putString("OTP", generateOTPList!![0].OTP)
                    dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).visibility = VISIBLE
                    dialog!!.findViewById<BoldTextView>(R.id.send_otp).visibility = GONE
                    dialog!!.findViewById<AppCompatButton>(R.id.save_profile).visibility = VISIBLE
                    dialog!!.findViewById<EditText>(R.id.alernate_number).isEnabled = true
                    dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = true

                    // The "0" flag passed here shows the server's message in the success style,
                    // not the error style.
                    Commons.customErrorDialog(this, generateOTPList!![0].ERROR_MSG, "0")

                } else{
                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE
                    Commons.customErrorDialog(this, generateOTPList!![0].ERROR_MSG, "1")
                }

            } catch (e: Exception) {
                // Any failure while reading the response hides the progress bar and shows the
                // exception text in a toast.
                e.printStackTrace()
                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = GONE

                Commons.toast(this, e.toString())
            }
        })
    }

    /**
     * Returns false and sets an error on the OTP layout when the field is blank after trimming.
     * Otherwise it clears the error and returns true. It needs the OTP dialog to be the current
     * dialog.
     */
    private fun validateOtp(): Boolean {


        if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().isEmpty()) {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).error = getString(R.string.str_booknow_fragment_enter_name)
            return false
        } else {
            dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).isErrorEnabled = false
        }
        return true
    }


    /**
     * Checks only the OTP field. The alternate number and email are checked separately in the save
     * handler.
     */
    private fun validateData(): Boolean {
        if (!validateOtp()) {
            return false
        }
        return true
    }

    /**
     * Called from the success dialogs through profileRefresh. After 500 ms it starts
     * SplashActivity and finishes this one. Handler() binds to the calling thread's Looper, so
     * click has to be called on the main thread.
     */
    override fun click() {
        Handler().postDelayed({
            startActivity(Intent(this@ViewProfileActivity,SplashActivity::class.java))
            finish()
        }, 500)

    }

}
