/*
 * Shows a prepaid subscriber's profile from cached Realm records and lets the user change the
 * profile picture, or change the alternate number and email after OTP verification. initViews runs
 * once from onCreateView; it sets up the ViewModels, the progress-dialog observers, the banner
 * fetch, the field values and the click listeners. The picture path goes edit_profilePic, then the
 * permission check, then pickImageFromGallery, whose result reaches the activity;
 * processPictureData then scales, compresses, Base64-encodes and uploads the image. The edit path
 * goes updateCustProfile, then send_otp, then generateOtp, which stores the OTP in TinyDB;
 * save_profile compares the typed code with that stored value before submitting. Success dialogs
 * receive this fragment as ProfileRefresh, and its click() restarts the app from SplashActivity.
 */
package lorrotec.connect.ui.fragments

import android.Manifest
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import io.realm.Realm

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.edit_profile_dialog.btn_close
import kotlinx.android.synthetic.main.edit_profile_dialog.btn_save_profile
import kotlinx.android.synthetic.main.edit_profile_dialog.et_alernate_number
import kotlinx.android.synthetic.main.edit_profile_dialog.et_email_address
import kotlinx.android.synthetic.main.edit_profile_dialog.tv_username
import kotlinx.android.synthetic.main.fragment_view_profile.view.*
import kotlinx.android.synthetic.main.generate_otp_dialog.*

import lorrotec.connect.R
import lorrotec.connect.callbacks.OnPictureSelected
import lorrotec.connect.callbacks.OnProfilePictureChanged
import lorrotec.connect.callbacks.ProfileRefresh
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.UpdateProfileImage
import lorrotec.connect.model.UpdateProfileResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.ui.MainPrepaidActivity
import lorrotec.connect.ui.SplashActivity
import lorrotec.connect.utilities.Commons.Companion.customErrorDialog
import lorrotec.connect.utilities.Commons.Companion.displaySnackbar
import lorrotec.connect.utilities.Commons.Companion.isNetworkAvailable
import lorrotec.connect.utilities.Commons.Companion.profileSuccessDialog
import lorrotec.connect.utilities.Commons.Companion.toast
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.ProfileViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Silences the compiler warning about if/else expressions implicitly typed as Any; it has no
 * effect at runtime.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
class ViewProfilePrepaidFragment : Fragment(), OnPictureSelected, ProfileRefresh  {
    /**
     * Set to this in initViews; passed to profileSuccessDialog so that dialog can call back into
     * click().
     */
    lateinit var profileRefresh: ProfileRefresh

    /**
     * Inflated in onCreateView before initViews runs; every synthetic view lookup in the fragment
     * goes through this root.
     */
    internal lateinit var mRootView: View

    lateinit var tinyDB: TinyDB
    /**
     * Holds whichever dialog was opened most recently, from editProfileDialog or
     * updateCustProfile; every listener and observer reads it through dialog!!, so they act on the
     * latest dialog, not the one they were created with.
     */
    var dialog: Dialog? = null
    /**
     * Initialised to an empty list in initViews.
     */
    lateinit var profileDataList: ArrayList<GetProfileData>
    lateinit var profileViewModel: ProfileViewModel
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    /**
     * Shared by both ViewModel progress observers, which show it on true and dismiss it on false.
     */
    var customeProgressDialog: CustomeProgressDialog? = null

    private var realm: Realm? = null
    /**
     * Read from TinyDB key "SUBS_ACT_NO" in initViews; it selects the matching Realm profile in
     * setData and is the account key for the image upload and the profile update.
     */
    var SubAccountNum: String = ""
    /**
     * Replaced by each profile-update response; every branch reads only element 0.
     */
    lateinit var updateProfileResponseList: List<UpdateProfileResponse>
    /**
     * Replaced by each image-upload response; only element 0 is read.
     */
    lateinit var updateProfileImageList: List<UpdateProfileImage>
    var addConnectionViewModel: AddConnectionViewModel? = null
    /**
     * Replaced by each OTP response; element 0 carries ERROR_CODE, ERROR_MSG and OTP.
     */
    var generateOTPList: ArrayList<GenerateOTP>? = null
    /**
     * Filled with Settings.Secure.ANDROID_ID in initViews and sent as the mobile app id when
     * requesting an OTP.
     */
    var strUniqueId:String=""
    /**
     * Set to true once OTP generation returns ERROR_CODE "0".
     */
    var isOtpThreadAlive: Boolean = false
    /**
     * The 300x300 bitmap built in processPictureData; the upload observer reads it again to show
     * the new picture before the server copy loads.
     */
    lateinit var scaledDown: Bitmap
    private var NUM_PAGES = 0
    private var currentPage = 0
    /**
     * Filled by the banner-image observer with the whole response list.
     */
    var imageList: ArrayList<ImageResponse>? = null

    /**
     * Inflates fragment_view_profile, stores it in mRootView and wires everything through
     * initViews before returning the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView =
            inflater.inflate(R.layout.fragment_view_profile, container, false)
        // Must run after mRootView is assigned, because initViews reads views from it.
        initViews()
        return mRootView
    }

    @SuppressLint("FragmentLiveDataObserve", "HardwareIds")
    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.myProfile)
        tinyDB = TinyDB(requireActivity())
        profileRefresh = this
        // The !! throws a NullPointerException if RealmController holds no Realm instance.
        realm = RealmController.getInstance().realm!!
        strUniqueId = Settings.Secure.getString(
            requireActivity().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        customeProgressDialog = CustomeProgressDialog(requireActivity())


        // Scoped to this fragment, while profileViewModel below is scoped to the activity, so
        // profile LiveData is shared with anything else using that activity's ProfileViewModel.
        selectedImagesViewModel=ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)

        // Observed with the activity as lifecycle owner, so the observer stays registered for as
        // long as the activity lives.
        selectedImagesViewModel.progressDialog?.observe(requireActivity(), Observer {
            if (it == true) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })
        profileViewModel = ViewModelProviders.of(requireActivity()).get(ProfileViewModel::class.java)
        profileViewModel.progressDialog?.observe(requireActivity(), androidx.lifecycle.Observer {
            if (it) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })


        // Requests banner images for the USER_ID stored in TinyDB with an empty second argument;
        // the result arrives through selectedImageDetailsMainResponse below.
        selectedImagesViewModel.getBannerImages(
            tinyDB.getString("USER_ID"),
            ""
        )

        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(requireActivity(),
            Observer { response ->
                try {
                    // A null or empty response list only shows the INVALID_RESPONSE toast and
                    // leaves imageList unchanged.
                    if (response!!.response == null || response.response.isEmpty()) {
                        toast(
                            activity,
                            getString(R.string.INVALID_RESPONSE)
                        )
                    } else {
                        // Each pass assigns the whole list, so after the loop imageList is the
                        // response list cast to ArrayList; a list of another type throws
                        // ClassCastException, which the generic catch reports as a toast.
                        for (i in response.response.indices) {
                            imageList = response.response as ArrayList<ImageResponse>?
                        }
                    }
                } catch (e: java.net.SocketTimeoutException) {
                    e.printStackTrace()
                    toast(
                        activity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: java.util.concurrent.TimeoutException) {
                    e.printStackTrace()
                    toast(
                        activity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    toast(
                        activity,
                        e.toString()
                    )
                    Log.e(
                        "ReferFriendBanner",
                        e.toString()
                    )
                }
            })

        // Publishes this instance in the companion so code holding only the class can hand it the
        // picked image through OnPictureSelected.
        mOnPictureSelected = this
        profileDataList = ArrayList()
        // Must be assigned before setData, which matches Realm rows against it.
        SubAccountNum = tinyDB.getString("SUBS_ACT_NO")
        // Copies the stored profile for SubAccountNum into the text views that the edit listeners
        // below read.
        setData()
        // Both edit icons open the same OTP dialog, prefilled with the values currently shown on
        // screen.
        mRootView.iv_editProfile1.setOnClickListener {
            updateCustProfile(
                mRootView.tv_profileName.text.toString(),
                mRootView.tv_alernaateAccNum.text.toString(), mRootView.tv_ProfileEmail.text.toString(),
                SubAccountNum
            )
        }


        mRootView.iv_editProfile2.setOnClickListener {
            updateCustProfile(
                mRootView.tv_profileName.text.toString(),
                mRootView.tv_alernaateAccNum.text.toString(), mRootView.tv_ProfileEmail.text.toString(),
                SubAccountNum
            )
        }

        // From Android M on, storage read permission is requested at runtime; older versions go
        // straight to the picker.
        mRootView.edit_profilePic.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    val permissions =
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    // Requested on the fragment so the answer arrives in
                    // onRequestPermissionsResult below under PERMISSION_CODE 1001.
                    requestPermissions(permissions, PERMISSION_CODE)
                } else {
                    pickImageFromGallery()
                }
            } else {
                pickImageFromGallery()
            }
        }

        // Loads the stored picture URL with a 30000 ms timeout, memory and disk caching off and a
        // signature from the current time, so every load fetches the file again even when the URL
        // is unchanged; loader shows while loading and gray_person on failure.
        Glide.with(this)
            .setDefaultRequestOptions(RequestOptions().timeout(30000))
            .load(tinyDB.getString("PREPAID_PROFILE_PICTURE"))
            .apply(RequestOptions.placeholderOf(R.drawable.loader))
            .apply(RequestOptions.errorOf(R.drawable.gray_person))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(mRootView.iv_ProfileImage)


    }

    /**
     * Only one permission is requested, so only the first grant result is checked; an empty
     * result, for example from a cancelled request, counts as denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery()
                } else {
                    Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Starts a generic image picker through the activity with request code 186, so the result is
     * delivered to the activity, not to this fragment.
     */
    private fun pickImageFromGallery() {
        //intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        requireActivity().startActivityForResult(
            intent,
            PICK_IMAGE_REQUEST
        )
    }

    /**
     * Scans the cached Realm profiles and copies the fields of any row whose SUBS_ACT_NO equals
     * SubAccountNum exactly (case-sensitive); if several rows match, the last one wins, and if
     * none match the views keep their layout text.
     */
    fun setData() {
        for (i in 0 until RealmController.with(this).profile.size) {
            if (RealmController.with(this).profile.isNotEmpty()) {
                if (RealmController.with(this).profile[i].SUBS_ACT_NO.equals(
                        SubAccountNum,
                        ignoreCase = false
                    )
                ) {
                    // RealmController.with(this) is called again for every field; each call reads
                    // the same profile row i.
                    mRootView.tv_accNumber.text =
                        "Account Number : " + RealmController.with(this).profile[i].ACCOUNT_NO
                    mRootView.tv_dn_numbre.text =
                        "Directory Number : " + RealmController.with(this).profile[i].DIRECTORY_NO
                    mRootView.tv_profileName.text = RealmController.with(this).profile[i].CUST_NAME
                    mRootView.tv_ProfileEmail.text = RealmController.with(this).profile[i].EMAIL_ID
                    mRootView.tv_alernaateAccNum.text = RealmController.with(this).profile[i].ALTDIRECTORY_NO
                    mRootView.tv_connectionType.text = RealmController.with(this).profile[i].CON_TYPE
                    mRootView.tv_billingAddress.text = RealmController.with(this).profile[i].ADDRESS
                }
            }
        }
    }

    /**
     * Builds an edit dialog prefilled with the given values; on save it checks the inputs, calls
     * profileViewModel.updateProfile without an OTP, and on RESP_CODE "0" dismisses the dialog and
     * restarts the app after 1000 ms.
     */
    private fun editProfileDialog(
        username: String,
        altContact: String,
        emailAdd: String, createGroup: String
    ) {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.edit_profile_dialog)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        // The width is a fixed 900 pixels, whatever the screen density; the height wraps the
        // content.
        lp.width = 900
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = lp

        val alernateNumber = dialog!!.et_alernate_number
        val emailAddress = dialog!!.et_email_address

        alernateNumber.text = Editable.Factory.getInstance().newEditable(altContact)
        emailAddress.text = Editable.Factory.getInstance().newEditable(emailAdd)
        dialog!!.tv_username.text = Editable.Factory.getInstance().newEditable(username)

        dialog!!.btn_save_profile.setOnClickListener {
            // The alternate number must be at least 10 characters after trimming; for example
            // "12345" has length 5 and gets the snackbar, and the email only has to be non-empty.
            if (dialog!!.et_alernate_number.text.toString().trim().isEmpty() || dialog!!.et_alernate_number.text.toString().trim().length < 10) {
                displaySnackbar(requireActivity(), it, "Please enter Alternate Number")
            } else if (dialog!!.et_email_address.text.toString().isEmpty()) {
                displaySnackbar(requireActivity(), it, "Please enter Email Address")
            } else {
                // With no network the tap does nothing visible; no message is shown.
                if (isNetworkAvailable(requireActivity())) {
                    dialog!!.pg_horizontal.visibility = View.VISIBLE
                    profileViewModel.updateProfile(
                        createGroup,
                        dialog!!.et_alernate_number.text.toString().trim(),
                        dialog!!.et_email_address.text.toString().trim(),
                        tinyDB.getString("ALTDIRECTORY_NO")
                    )

                    // The observer uses this fragment as owner and, as with any LiveData, at once
                    // receives a value already held by updateProfileMainResponse, even one from an
                    // earlier request.
                    profileViewModel.updateProfileMainResponse!!.observe(
                        this,
                        androidx.lifecycle.Observer { response ->
                            try {
                                updateProfileResponseList = response.response

                                if (updateProfileResponseList.size == 0) {

                                    customErrorDialog(
                                        requireActivity(),
                                        updateProfileResponseList[0].RESP_MSG,
                                        "1"
                                    )
                                } else if (updateProfileResponseList[0].RESP_CODE.equals("0")) {
                                    dialog!!.pg_horizontal.visibility = View.GONE
                                    dialog!!.dismiss()
                                    customErrorDialog(
                                        requireActivity(),
                                        updateProfileResponseList[0].RESP_MSG,
                                        "0"
                                    )

                                    // After 1000 ms the app is relaunched from SplashActivity and
                                    // this activity finishes, so every screen reloads with the
                                    // updated profile.
                                    Handler().postDelayed({
                                        startActivity(
                                            Intent(requireActivity(), SplashActivity::class.java)
                                        )
                                        requireActivity().finish()
                                    }, 1000)
                                } else {
                                    customErrorDialog(
                                        requireActivity(),
                                        updateProfileResponseList[0].RESP_MSG,
                                        "1"
                                    )
                                }
                            } catch (e: SocketTimeoutException) {
                                e.printStackTrace()
                                toast(
                                    activity,
                                    getString(R.string.weekInternet)
                                )
                            } catch (e: TimeoutException) {
                                e.printStackTrace()
                                toast(
                                    activity,
                                    getString(R.string.weekInternet)
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                customErrorDialog(
                                    activity,
                                    e.toString(),
                                    "1"
                                )
                            }
                        })
                }


            }
        }

        dialog!!.btn_close.setOnClickListener { dialog!!.dismiss() }
        dialog!!.show()
    }

    /**
     * Entry point for the picked image: it decodes the image at the URI, scales it to 300x300,
     * JPEG-compresses it to at most about 200 KB, Base64-encodes it and uploads it, then updates
     * the local picture when the server returns code "0".
     */
    override fun processPictureData(data: Intent) {
        //set image to image view
        val imageUri = data.data
        try {
            // The full-size bitmap is decoded before scaling, so very large images can raise the
            // OutOfMemoryError caught at the end; the scale to 300x300 ignores the aspect ratio,
            // and filter=false means no smoothing.
            scaledDown = Bitmap.createScaledBitmap(
                MediaStore.Images.Media.getBitmap(
                    requireActivity().contentResolver,
                    imageUri
                ), 300, 300, false
            )
            val byteArrayOutputStream = ByteArrayOutputStream()
            // The first pass uses quality 50; the loop re-encodes from quality 90, dropping 10
            // each time, only while the size in whole KB, using integer division, exceeds 200. For
            // example, 210000 bytes gives 205 KB and another pass, while 204800 bytes gives
            // exactly 200 and stops.
            scaledDown.compress(
                Bitmap.CompressFormat.JPEG, 50,
                byteArrayOutputStream
            )
            // re-encode with lower quality while the image is larger than 200 KB
            var quality = 90
            while (byteArrayOutputStream.toByteArray().size / 1024 > 200) {
                byteArrayOutputStream.reset()
                scaledDown.compress(
                    Bitmap.CompressFormat.JPEG, quality,
                    byteArrayOutputStream
                )
                quality -= 10
            }
            val byte = byteArrayOutputStream.toByteArray()
            // Base64.DEFAULT wraps the output with line breaks, and the receiving service gets it
            // in that form.
            val image = Base64.encodeToString(byte, Base64.DEFAULT)



            // Uploads the encoded image under the subscriber account number; the reply arrives
            // through updateProfileImageMainResponse below.
            profileViewModel.upadateImage(
                SubAccountNum,
                image
            )
            profileViewModel.updateProfileImageMainResponse!!.observe(requireActivity(),
                Observer { response ->
                    try {
                        updateProfileImageList = response.response
                        if (updateProfileImageList.isEmpty()) {
                            customErrorDialog(
                                requireActivity(),
                                updateProfileImageList[0].RESP_MSG,
                                "1"
                            )
                        } else if (updateProfileImageList[0].RESP_CODE.equals("0",true)) {
                            // The scaled bitmap appears at once; then the stored URL is rebuilt as
                            // PORTAL_IMAGES_URL + "ConnectApp/USER_IMG/" + SUBS_ACT_NO + ".png" so
                            // later loads fetch the uploaded file.
                            mRootView.iv_ProfileImage.setImageBitmap(scaledDown)
                            tinyDB.putString("PREPAID_PROFILE_PICTURE","${WebServiceClient.PORTAL_IMAGES_URL}ConnectApp/USER_IMG/${tinyDB.getString("SUBS_ACT_NO")}.png")
                            // Uses the OnProfilePictureChanged object published by
                            // MainPrepaidActivity so the activity can update its own copy of the
                            // picture.
                            val onProfilePictureChanged: OnProfilePictureChanged = MainPrepaidActivity.OnProfilePictureChanged
                            onProfilePictureChanged.changePicture(
                                requireActivity()
                            )
                            // Loads the new URL with caching disabled and a time-based signature
                            // so the server copy replaces any earlier image.
                            Glide.with(this)
                                .setDefaultRequestOptions(
                                    RequestOptions().timeout(30000)
                                )
                                .load(tinyDB.getString("PREPAID_PROFILE_PICTURE"))
                                .apply(RequestOptions.placeholderOf(R.drawable.loader))
                                .apply(RequestOptions.errorOf(R.drawable.gray_person))
                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .into(mRootView.iv_ProfileImage)



                            // Passing profileRefresh lets the success dialog call click(), which
                            // restarts the app.
                            profileSuccessDialog(requireActivity(), updateProfileImageList[0].RESP_MSG, "0", profileRefresh)
                        } else {

                            customErrorDialog(
                                requireActivity(),
                                updateProfileImageList[0].RESP_MSG,
                                "1"
                            )
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        toast(
                            activity,
                            getString(R.string.weekInternet)
                        )
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        toast(
                            activity,
                            getString(R.string.weekInternet)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        customErrorDialog(
                            activity,
                            e.toString(),
                            "1"
                        )
                    }
                })
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
            customErrorDialog(
                requireActivity(),
                "Image size is too large.",
                "1"
            )

        }
    }


    /**
     * Builds the OTP-gated edit dialog: the number and email fields start disabled, the user must
     * send an OTP first, and save is accepted only when the typed code matches the one stored by
     * generateOtp.
     */
    private fun updateCustProfile(
        usernameSet: String,
        altNumberSet: String,
        emailSet: String,
        createGroup: String
    ) {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.generate_otp_dialog)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        // Same fixed 900-pixel width as the other dialog.
        lp.width = 900
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = lp
        // Kept read-only until generateOtp succeeds and enables them.
        dialog!!.alernate_number.isEnabled = false
        dialog!!.email_address.isEnabled = false
        dialog!!.alernate_number.text = Editable.Factory.getInstance().newEditable(altNumberSet)
        dialog!!.email_address.text = Editable.Factory.getInstance().newEditable(emailSet)
        dialog!!.tusername.text = Editable.Factory.getInstance().newEditable(usernameSet)

        // Runs validateOtp after every edit so the error label appears as soon as the field is
        // empty and clears once it has text.
        dialog!!.otp_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateOtp()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


        // Requests an OTP for the TinyDB "DN_NO" value, sending ANDROID_ID and the user type
        // "UDN"; the dialog is updated from generateOtp's observer.
        dialog!!.send_otp.setOnClickListener {
            if (isNetworkAvailable(activity)) {
                dialog!!.pg_horizontal.visibility = View.VISIBLE
                try {
                    generateOtp(tinyDB.getString("DN_NO"), strUniqueId, "UDN")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                customErrorDialog(activity, getString(R.string.internetconeect), "1")
            }
        }


        // Checks run in order: OTP non-empty, alternate number at least 10 characters after
        // trimming, email non-empty, then the typed OTP equal to TinyDB "OTP" ignoring case; the
        // first failure shows a snackbar and stops.
        dialog!!.save_profile.setOnClickListener {
            if (validateData()) {
                if (dialog!!.alernate_number.text.toString().trim().isEmpty() || dialog!!.alernate_number.text.toString().trim().length < 10) {
                    displaySnackbar(requireActivity(), it, "Please enter Alternate Number")
                } else if (dialog!!.email_address.text.toString().isEmpty()) {
                    displaySnackbar(requireActivity(), it, "Please enter Email Address")
                } else if (!dialog!!.otp_number.text.toString().trim()
                        .equals(tinyDB.getString("OTP"), true)
                ) {
                    displaySnackbar(
                        requireActivity(),
                        it,
                        getString(R.string.OtpNOtMatched)
                    )
                } else {
                    if (isNetworkAvailable(requireActivity())) {
                        dialog!!.pg_horizontal.visibility = View.VISIBLE
                        // The arguments are the account number, the new number, the email, the
                        // OTP, the user type "UDN" and the stored ALTDIRECTORY_NO.
                        profileViewModel.updateCustProfile(
                            createGroup,
                            dialog!!.alernate_number.text.toString().trim(),
                            dialog!!.email_address.text.toString().trim(),
                            dialog!!.otp_number.text.toString().trim(),
                            "UDN",
                            tinyDB.getString("ALTDIRECTORY_NO")

                        )

                        // Observed with the activity as owner through the same
                        // updateProfileMainResponse used by editProfileDialog.
                        profileViewModel.updateProfileMainResponse!!.observe(
                            requireActivity(),
                            Observer { response ->
                                try {
                                    updateProfileResponseList = response.response

                                    if (updateProfileResponseList.size == 0) {
                                        dialog!!.pg_horizontal.visibility = View.GONE
                                        customErrorDialog(
                                            requireActivity(),
                                            updateProfileResponseList[0].RESP_MSG,
                                            "1"
                                        )
                                    } else if (updateProfileResponseList[0].RESP_CODE.equals("0")) {
                                        // On code "0" the dialog closes and profileSuccessDialog
                                        // gets profileRefresh so confirming can restart the app
                                        // through click().
                                        dialog!!.pg_horizontal.visibility = View.GONE
                                        dialog!!.dismiss()
                                        profileSuccessDialog(requireActivity(), updateProfileResponseList[0].RESP_MSG, "0", profileRefresh)
                                    } else {
                                        dialog!!.pg_horizontal.visibility = View.GONE
                                        customErrorDialog(
                                            requireActivity(),
                                            updateProfileResponseList[0].RESP_MSG,
                                            "1"
                                        )
                                    }
                                } catch (e: SocketTimeoutException) {
                                    // Every failure branch hides the progress bar so the dialog
                                    // can be used again.
                                    e.printStackTrace()
                                    dialog!!.pg_horizontal.visibility = View.GONE
                                    toast(
                                        activity,
                                        getString(R.string.weekInternet)
                                    )
                                } catch (e: TimeoutException) {
                                    e.printStackTrace()
                                    dialog!!.pg_horizontal.visibility = View.GONE
                                    toast(
                                        activity,
                                        getString(R.string.weekInternet)
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    dialog!!.pg_horizontal.visibility = View.GONE
                                    customErrorDialog(
                                        activity,
                                        e.toString(),
                                        "1"
                                    )
                                }
                            })
                    }
                }
            }
        }
        dialog!!.iv_btn_close.setOnClickListener { dialog!!.dismiss() }
        dialog!!.show()
    }


    /**
     * Requests an OTP and, when ERROR_CODE is "0", stores the code in TinyDB under "OTP", sets
     * IS_LOGIN_ALIVE, and switches the current dialog from the send state to the input-and-save
     * state.
     */
    private fun generateOtp(
        deviceUUID: String,
        mobileAppId: String,
        userType: String
    ) {
        // ViewModelProviders gives back the same AddConnectionViewModel for this fragment on every
        // call, so repeated taps reuse one instance.
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(
            deviceUUID,
            mobileAppId,
            userType
        )
        // Observed with the activity as owner; each observer updates whatever dialog currently
        // holds.
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(requireActivity(),
            Observer { response ->
                try {
                    generateOTPList = response.response as ArrayList<GenerateOTP>?
                    if (generateOTPList!!.size == 0) {
                        dialog!!.pg_horizontal.visibility = View.GONE
                        customErrorDialog(
                            activity,
                            generateOTPList!![0].ERROR_MSG,
                            "1"
                        )
                    }
                    // A non-"0" ERROR_CODE shows ERROR_MSG as an error dialog, and the dialog
                    // stays in the send-OTP state.
                    if (generateOTPList!![0].ERROR_CODE.equals("0")) {
                        dialog!!.pg_horizontal.visibility = View.GONE
                        isOtpThreadAlive = true
                        tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                        tinyDB.putString("OTP", generateOTPList!![0].OTP)
                        // Reveals the OTP input, swaps the send button for save and enables the
                        // number and email fields.
                        dialog!!.otp_number_layout.visibility = View.VISIBLE
                        dialog!!.send_otp.visibility = View.GONE
                        dialog!!.save_profile.visibility = View.VISIBLE
                        dialog!!.alernate_number.isEnabled = true
                        dialog!!.email_address.isEnabled = true
                        customErrorDialog(
                            activity,
                            generateOTPList!![0].ERROR_MSG,
                            "0"
                        )
                    } else {
                        dialog!!.pg_horizontal.visibility = View.GONE
                        customErrorDialog(
                            activity,
                            generateOTPList!![0].ERROR_MSG,
                            "1"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    dialog!!.pg_horizontal.visibility = View.GONE
                    toast(
                        activity,
                        e.toString()
                    )
                }
            })
    }

    /**
     * Returns false and sets the error text when the trimmed OTP is empty; otherwise clears the
     * error and returns true.
     */
    private fun validateOtp(): Boolean {
        return if (dialog!!.otp_number.text.toString().trim().isEmpty()) {
            dialog!!.otp_number_layout.error =
                getString(R.string.str_booknow_fragment_enter_name)
            false
        } else {
            dialog!!.otp_number_layout.isErrorEnabled = false
            true
        }
    }

    /**
     * Form validation here consists only of the OTP check; the number and email are checked
     * separately in the save listener.
     */
    private fun validateData(): Boolean {
        return validateOtp()
    }

    /**
     * State shared across all instances of this fragment.
     */
    companion object {
        /**
         * Holds the instance set by the most recent initViews call.
         */
        var mOnPictureSelected: OnPictureSelected? = null
        var imagePath: String = ""
        /**
         * Request code matched in onRequestPermissionsResult.
         */
        val PERMISSION_CODE = 1001
        /**
         * Request code for the gallery picker started through the activity.
         */
        val PICK_IMAGE_REQUEST = 186
    }

    /**
     * ProfileRefresh callback, called from profileSuccessDialog: after 500 ms it relaunches
     * SplashActivity and finishes the host activity so the profile reloads.
     */
    override fun click() {
        Handler().postDelayed({
            startActivity(Intent(requireActivity(), SplashActivity::class.java))
            requireActivity().finish()
        }, 500)


    }
}
