/*
 * Shows the current subscriber's profile and lets the user change the alternate number, email and
 * profile picture. On creation it reads the subscriber account number from TinyDB and fills the
 * text views from the Realm profile rows that match it. Either edit icon opens an OTP dialog: Send
 * OTP calls generateOtp, which stores the server's OTP in TinyDB and unlocks the form, and Save
 * compares the typed OTP with that stored value before calling ProfileViewModel. A picture is
 * picked from the gallery through the activity, then arrives in processPictureData, which shrinks
 * it, Base64-encodes it and uploads it. Successful updates hand this fragment, as ProfileRefresh,
 * to Commons.profileSuccessDialog, and its click() restarts the app at SplashActivity.
 */
package lorrotec.connect.ui.fragments

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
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

import kotlinx.android.synthetic.main.fragment_view_profile.view.*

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
import lorrotec.connect.ui.MainPostpaidActivity
import lorrotec.connect.ui.SplashActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.ProfileViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Implements OnPictureSelected so the picked image can be handed back to processPictureData, and
 * ProfileRefresh so the success dialogs can call click(). The dialog field is shared state:
 * generateOtp and validateOtp look views up in it with !!, so updateCustProfile must have created
 * it before either runs.
 */
class ViewProfileFragment : Fragment(), OnPictureSelected, ProfileRefresh {

    /**
     * Assigned in onCreateView before initViews, which does every synthetic view lookup through
     * this root.
     */
    internal lateinit var mRootView: View
    private lateinit var realm: Realm
    lateinit var tinyDB: TinyDB
    /**
     * Set in processPictureData and read again in the upload observer, so the 300x300 image can be
     * shown without decoding the file a second time.
     */
    lateinit var scaledDown: Bitmap
    /**
     * One progress dialog shared by the ProfileViewModel and SelectedImagesViewModel observers, so
     * a true from either shows it and a false from either hides it.
     */
    var customeProgressDialog: CustomeProgressDialog? = null
    /**
     * Becomes true only when generateOtp receives a success code and is never reset in this class.
     */
    var isOtpThreadAlive: Boolean = false
    /**
     * Holds whichever dialog was opened last, either the OTP dialog or the edit dialog, and every
     * listener reads it through !!.
     */
    var dialog: Dialog? = null
    /**
     * Loaded from the "SUBS_ACT_NO" TinyDB key in initViews. It is the filter setData uses and the
     * account sent with every update.
     */
    var SubAccountNum: String = ""
    lateinit var profileDataList: ArrayList<GetProfileData>
    lateinit var profileViewModel: ProfileViewModel
    lateinit var updateProfileResponseList: List<UpdateProfileResponse>
    lateinit var updateProfileImageList: List<UpdateProfileImage>
    lateinit var profileRefresh: ProfileRefresh
    var generateOTPList: ArrayList<GenerateOTP>? = null
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    var imageList: ArrayList<ImageResponse>? = null
    private var currentPage: Int = 0
    private var NUM_PAGES: Int = 0
    var addConnectionViewModel: AddConnectionViewModel? = null
    /**
     * The Settings.Secure.ANDROID_ID of the device, passed as the device id when an OTP is
     * requested.
     */
    var strUniqueId = ""
    var nav_user: TextView? = null

    companion object {
        /**
         * PERMISSION_CODE is matched in onRequestPermissionsResult. PICK_IMAGE_REQUEST is the
         * request code the host activity receives with the gallery result.
         */
        val PERMISSION_CODE = 1001
        val PICK_IMAGE_REQUEST = 186
        /**
         * Static reference that initViews sets to the newest instance, giving code outside the
         * fragment a way to reach processPictureData. Because it is lateinit, reading it before
         * any instance has run initViews throws UninitializedPropertyAccessException.
         */
        lateinit var mOnPictureSelected: OnPictureSelected
    }


    /**
     * The layout is inflated with attachToRoot false because the fragment manager attaches the
     * returned view. It must be assigned before initViews runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_view_profile, container, false)
        initViews()
        return mRootView
    }

    /**
     * The order matters: tinyDB has to exist before SubAccountNum is read, and SubAccountNum has
     * to be set before setData filters on it. SelectedImagesViewModel is scoped to this fragment,
     * while ProfileViewModel is scoped to the activity and shared with it. The observers use the
     * activity as lifecycle owner, so they stay registered while the activity lives.
     */
    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        profileRefresh = this
        realm = RealmController.getInstance().realm!!
        strUniqueId = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID)
        generateOTPList = ArrayList()
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        (selectedImagesViewModel.progressDialog)?.observe(requireActivity(), androidx.lifecycle.Observer { aBoolean ->
            if (aBoolean == true) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })

        profileViewModel = ViewModelProviders.of(requireActivity()).get(ProfileViewModel::class.java)
        profileViewModel.progressDialog?.observe(requireActivity(), androidx.lifecycle.Observer { aBoolean ->
            if (aBoolean) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })

        // Observer for the selected image details
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(requireActivity(), androidx.lifecycle.Observer { selectedImageDetailsMainResponse ->
            try {
                // A null or empty response list only shows an INVALID_RESPONSE toast and leaves
                // imageList as it was.
                if (selectedImageDetailsMainResponse!!.response == null || selectedImageDetailsMainResponse.response.isEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    // Every pass assigns the same list, so after the loop imageList refers to the
                    // response list itself. If that list is not an ArrayList, the cast throws
                    // ClassCastException, which lands in the generic catch below.
                    for (i in 0 until selectedImageDetailsMainResponse.response.size) {
                        imageList = selectedImageDetailsMainResponse!!.response as ArrayList<ImageResponse>?
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("ReferFriendBannes", e.toString())
            }
        })

        mOnPictureSelected = this
        profileDataList = ArrayList()

        SubAccountNum = tinyDB.getString("SUBS_ACT_NO")

        setData()

        // Both edit icons open the same OTP dialog, prefilled with whatever the profile text views
        // show at the moment of the click.
        mRootView.iv_editProfile1.setOnClickListener {
            updateCustProfile(
                mRootView.tv_profileName.text.toString(),
                mRootView.tv_alernaateAccNum.text.toString(),
                mRootView.tv_ProfileEmail.text.toString(),
                SubAccountNum
            )
        }

        mRootView.iv_editProfile2.setOnClickListener {
            updateCustProfile(
                mRootView.tv_profileName.text.toString(),
                mRootView.tv_alernaateAccNum.text.toString(),
                mRootView.tv_ProfileEmail.text.toString(),
                SubAccountNum
            )
        }

        mRootView.edit_profilePic.setOnClickListener {
            // Before API 23 (M), storage permission is granted at install time, so the gallery
            // opens directly. From API 23 on, a missing permission is requested through the
            // fragment, and the answer comes back to onRequestPermissionsResult.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_DENIED) {
                    val permissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    requestPermissions(permissions, PERMISSION_CODE);
                } else {
                    pickImageFromGallery()
                }
            } else {
                pickImageFromGallery();
            }
        }

        // The URL comes from the "PROFILE_PICTURE" key, which processPictureData rewrites after an
        // upload. The memory cache is skipped, the disk cache is set to NONE, and the signature is
        // the current time in milliseconds, so each load fetches the image again. That lets a new
        // picture stored at the same URL appear. The timeout is 30000 ms; loader is shown while
        // loading and gray_person on failure.
        Glide.with(this)
            .setDefaultRequestOptions(RequestOptions().timeout(30000))
            .load(tinyDB.getString("PROFILE_PICTURE"))
            .apply(RequestOptions.placeholderOf(R.drawable.loader))
            .apply(RequestOptions.errorOf(R.drawable.gray_person))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(mRootView.iv_ProfileImage)
    }

    /**
     * The intent is started on the activity rather than the fragment, so the activity's
     * onActivityResult receives request code 186 as is. A Fragment.startActivityForResult call
     * would rewrite the request code.
     */
    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        requireActivity().startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    /**
     * Scans every Realm profile row. Each row whose SUBS_ACT_NO equals SubAccountNum overwrites
     * the seven text views, so if two rows match, the later one wins. If no row matches, the
     * layout's default texts stay.
     */
    fun setData() {
        for (i in 0 until RealmController.with(this).profile.size) {
            if (!RealmController.with(this).profile.isEmpty()) {
                if (RealmController.with(this).profile.get(i)!!.SUBS_ACT_NO.equals(SubAccountNum)) {
                    mRootView.tv_accNumber.text = RealmController.with(this).profile.get(i)!!.ACCOUNT_NO
                    mRootView.tv_dn_numbre.text = RealmController.with(this).profile.get(i)!!.DIRECTORY_NO
                    mRootView.tv_profileName.text = RealmController.with(this).profile.get(i)!!.CUST_NAME
                    mRootView.tv_ProfileEmail.text = RealmController.with(this).profile.get(i)!!.EMAIL_ID
                    mRootView.tv_alernaateAccNum.text = RealmController.with(this).profile.get(i)!!.ALTDIRECTORY_NO
                    mRootView.tv_connectionType.text = RealmController.with(this).profile.get(i)!!.CON_TYPE
                    mRootView.tv_billingAddress.text = RealmController.with(this).profile.get(i)!!.ADDRESS
                }
            }
        }


    }

    /**
     * The parameter SubAccountNum shadows the field of the same name. Alternate number and email
     * start disabled and only become editable after generateOtp succeeds. Save checks, in order: a
     * non-blank OTP, an alternate number of at least 10 characters after trimming, a non-empty
     * email, the OTP matching TinyDB "OTP", and then network access.
     */
    private fun updateCustProfile(name: String, altNo: String, email: String, SubAccountNum: String) {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.generate_otp_dialog)

        val window = dialog!!.window
        // A transparent window background means only the background drawn by the
        // generate_otp_dialog layout shows around the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The current window attributes are copied first so that only width and height change.
        // Width is forced to MATCH_PARENT because a Dialog window is otherwise narrower than the
        // screen.
        val wlp = WindowManager.LayoutParams()

        wlp.copyFrom(window.attributes)
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wlp

        dialog!!.findViewById<EditText>(R.id.alernate_number).isEnabled = false
        dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = false

        dialog!!.findViewById<EditText>(R.id.alernate_number).text = Editable.Factory.getInstance().newEditable(altNo)
        dialog!!.findViewById<EditText>(R.id.email_address).text = Editable.Factory.getInstance().newEditable(email)
        dialog!!.findViewById<MyTextView>(R.id.tusername).text = Editable.Factory.getInstance().newEditable(name)

        // Each edit of the OTP field calls validateOtp, so the "empty" error appears or clears as
        // the user types. Its Boolean result is ignored here.
        dialog!!.findViewById<EditText>(R.id.otp_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                validateOtp()
            }

        }
        )

        // The OTP is requested for the number stored under "ALTDIRECTORY_NO" in TinyDB, not for
        // the number typed in the dialog. The progress bar made visible here is hidden again by
        // the observer in generateOtp.
        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener {
            if (Commons.isNetworkAvailable(activity)) {
                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.VISIBLE
                try {
                    generateOtp(tinyDB.getString("ALTDIRECTORY_NO"), strUniqueId, "UDN");
                } catch (e: java.lang.Exception) {
                    e.printStackTrace();
                }
            } else {
                Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
            }
        }

        dialog!!.findViewById<AppCompatButton>(R.id.save_profile).setOnClickListener { v ->

            if (validateData()) {
                // The length check counts characters after trimming only the ends. For example,
                // "987654321" has length 9 and is rejected, while "9876543210" passes.
                if (dialog!!.findViewById<EditText>(R.id.alernate_number).text.toString().trim().isEmpty() ||
                    dialog!!.findViewById<EditText>(R.id.alernate_number).text.toString().trim().length < 10
                ) {
                    Commons.displaySnackbar(requireActivity(), v, "Please enter Alternate Number")
                } else if (dialog!!.findViewById<EditText>(R.id.email_address).text.toString().isEmpty()) {
                    Commons.displaySnackbar(requireActivity(), v, "Please enter Email Address")
                } else if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim().equals(tinyDB.getString("OTP"), true)) {
                    Commons.displaySnackbar(requireActivity(), v, getString(R.string.OtpNOtMatched))
                } else if (Commons.isNetworkAvailable(requireActivity())) {
                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.VISIBLE
                    val Email = dialog!!.findViewById<EditText>(R.id.email_address).text.toString().trim()
                    // Sends the trimmed alternate number, email and OTP, together with the mode
                    // string "UDN" and the stored ALTDIRECTORY_NO. The result arrives through
                    // updateProfileMainResponse below.
                    profileViewModel.updateCustProfile(
                        SubAccountNum, dialog!!.findViewById<EditText>(R.id.alernate_number).text.toString().trim(), Email,
                        dialog!!.findViewById<EditText>(R.id.otp_number).text.toString().trim(), "UDN", tinyDB.getString("ALTDIRECTORY_NO")
                    )
                    // A new observer is registered on each successful Save click, and its owner is
                    // the activity.
                    profileViewModel.updateProfileMainResponse!!.observe(requireActivity(), Observer { UpdateProfileMainResponse ->
                        try {
                            updateProfileResponseList = UpdateProfileMainResponse!!.response
                            if (updateProfileResponseList.size == 0) {
                                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                                Commons.customErrorDialog(requireActivity(), updateProfileResponseList.get(0).RESP_MSG, "1")
                            } else if (updateProfileResponseList.get(0).RESP_CODE.equals("0")) {
                                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                                dialog!!.dismiss()
                                Commons.profileSuccessDialog(requireActivity(), updateProfileResponseList.get(0).RESP_MSG, "0", profileRefresh)
                            } else {
                                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                                Commons.customErrorDialog(requireActivity(), updateProfileResponseList.get(0).RESP_MSG, "1")
                            }
                        } catch (e: SocketTimeoutException) {
                            e.printStackTrace()
                            dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                            Commons.toast(activity, getString(R.string.weekInternet))
                        } catch (e: TimeoutException) {
                            e.printStackTrace()
                            dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                            Commons.toast(activity, getString(R.string.weekInternet))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                            Commons.customErrorDialog(activity, e.toString(), "1")
                        }
                    })
                }
            }
        }

        dialog!!.findViewById<ImageButton>(R.id.iv_btn_close).setOnClickListener {
            dialog!!.dismiss()
        }
        // The dialog is cancelable, so Back or a tap outside closes it just as the close button
        // does.
        dialog!!.show()


    }

    /**
     * Builds the edit_profile_dialog layout with the same window sizing as the OTP dialog, but
     * Save needs no OTP. It checks the trimmed alternate number (at least 10 characters), a
     * non-empty email and the network, then calls ProfileViewModel.updateProfile. This observer is
     * owned by the fragment rather than the activity, so it is removed when the fragment is
     * destroyed.
     */
    private fun editProfileDialog(name: String, altNo: String, email: String, SubAccountNum: String) {

        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.edit_profile_dialog)

        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val wlp = WindowManager.LayoutParams()

        wlp.copyFrom(window.attributes)
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wlp

        dialog!!.findViewById<EditText>(R.id.et_alernate_number).text = Editable.Factory.getInstance().newEditable(altNo)
        dialog!!.findViewById<EditText>(R.id.et_email_address).text = Editable.Factory.getInstance().newEditable(email)
        dialog!!.findViewById<MyTextView>(R.id.tv_username).text = Editable.Factory.getInstance().newEditable(name)

        dialog!!.findViewById<AppCompatButton>(R.id.btn_save_profile).setOnClickListener { v ->

            if (dialog!!.findViewById<EditText>(R.id.et_alernate_number).text.toString().trim().isEmpty() ||
                dialog!!.findViewById<EditText>(R.id.et_alernate_number).text.toString().trim().length < 10
            ) {
                Commons.displaySnackbar(requireActivity(), v, "Please enter Alternate Number")
            } else if (dialog!!.findViewById<EditText>(R.id.et_email_address).text.toString().isEmpty()) {
                Commons.displaySnackbar(requireActivity(), v, "Please enter Email Address")
            } else if (Commons.isNetworkAvailable(requireActivity())) {
                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.VISIBLE
                profileViewModel.updateProfile(
                    SubAccountNum, dialog!!.findViewById<EditText>(R.id.et_alernate_number).text.toString().trim(),
                    dialog!!.findViewById<EditText>(R.id.et_email_address).text.toString().trim(), tinyDB.getString("ALTDIRECTORY_NO")
                )
                profileViewModel.updateProfileMainResponse!!.observe(this, Observer { UpdateProfileMainResponse ->
                    try {
                        updateProfileResponseList = UpdateProfileMainResponse!!.response
                        if (updateProfileResponseList.size == 0) {
                            Commons.customErrorDialog(requireActivity(), updateProfileResponseList.get(0).RESP_MSG, "1")
                        } else {
                            if (updateProfileResponseList.get(0).RESP_CODE.equals("0")) {
                                // On success the progress bar is hidden and the dialog closed. On
                                // a non-zero RESP_CODE only the error dialog is shown, and the
                                // progress bar stays visible.
                                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                                dialog!!.dismiss()
                                Commons.profileSuccessDialog(requireActivity(), updateProfileResponseList.get(0).RESP_MSG, "0", profileRefresh)
                            } else {
                                Commons.customErrorDialog(requireActivity(), updateProfileResponseList.get(0).RESP_MSG, "1")
                            }
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        Commons.toast(activity, getString(R.string.weekInternet))
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        Commons.toast(activity, getString(R.string.weekInternet))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Commons.customErrorDialog(activity, e.toString(), "1")
                    }
                })
            }
        }

        dialog!!.findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
            dialog!!.dismiss()
        }
        dialog!!.show()


    }

    /**
     * If the permission request is interrupted, grantResults comes back empty, which is why its
     * size is checked before reading index 0. Any other request code is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_CODE -> {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery()
                } else {
                    Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Decodes the picked image, shrinks it, JPEG-compresses it, Base64-encodes it and uploads it
     * through ProfileViewModel.upadateImage. Two failures are handled: an IOException from reading
     * the URI is only logged, and an OutOfMemoryError while decoding shows an "Image size is too
     * large." dialog.
     */
    override fun processPictureData(data: Intent) {

        val uri = data.data

        try {

            val imageBitmap = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, uri)

            // Scales to exactly 300x300 without keeping the aspect ratio. With filter set to
            // false, pixels are sampled without smoothing.
            scaledDown = Bitmap.createScaledBitmap(imageBitmap, 300, 300, false);

            var byteArrayBitmapStream = ByteArrayOutputStream()
            // The first encoding uses quality 50. Any re-encoding pass in the loop below starts at
            // 90 and drops by 10 each time.
            scaledDown.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayBitmapStream)

            // Re-encode with lower quality until the image is at most 200 KB
            var quality = 90
            // The size check uses integer division, so the loop stops once the size is at most
            // 206,847 bytes. For example, 205,000 bytes gives 200 and ends the loop, while 210,000
            // gives 205 and runs another pass.
            while (byteArrayBitmapStream.toByteArray().size / 1024 > 200) {
                // The stream is cleared so each pass replaces the previous encoding instead of
                // appending to it.
                byteArrayBitmapStream.reset()
                scaledDown.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayBitmapStream)
                quality -= 10
            }
            var byt = byteArrayBitmapStream.toByteArray()
            // Base64.DEFAULT inserts line breaks into the output, so the uploaded string contains
            // newline characters.
            var encodedImage = Base64.encodeToString(byt, Base64.DEFAULT)
            Log.e("encoded image", encodedImage.toString())
            profileViewModel.upadateImage(SubAccountNum, encodedImage)
            profileViewModel.updateProfileImageMainResponse!!.observe(requireActivity(), Observer { UpdateProfileImageMainResponse ->
                try {
                    updateProfileImageList = UpdateProfileImageMainResponse!!.response
                    if (updateProfileImageList.size == 0) {
                        Commons.customErrorDialog(
                            requireActivity(),
                            updateProfileImageList.get(0).RESP_MSG,
                            "1"
                        )
                    } else {
                        // On success the new bitmap is shown at once, and "PROFILE_PICTURE" is
                        // rebuilt from PORTAL_IMAGES_URL plus the account number and ".png", so
                        // the next Glide load in initViews points at the uploaded file.
                        // MainPostpaidActivity's static OnProfilePictureChanged is then told to
                        // change its picture.
                        if (updateProfileImageList.get(0).RESP_CODE.equals("0", true)) {
                            mRootView.iv_ProfileImage.setImageBitmap(scaledDown)
                            tinyDB.putString("PROFILE_PICTURE", WebServiceClient.PORTAL_IMAGES_URL + "ConnectApp/USER_IMG/" + tinyDB.getString("SUBS_ACT_NO") + ".png")
                            var onProfilePictureChanged: OnProfilePictureChanged = MainPostpaidActivity.OnProfilePictureChanged
                            onProfilePictureChanged.changePicture(requireActivity())
                            Commons.profileSuccessDialog(
                                requireActivity(),
                                updateProfileImageList.get(0).RESP_MSG,
                                "0",
                                profileRefresh
                            )
                        } else {
                            Commons.customErrorDialog(
                                requireActivity(),
                                updateProfileImageList.get(0).RESP_MSG,
                                "1"
                            )
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.customErrorDialog(
                        activity, e.toString(), "1")
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace();
            Commons.customErrorDialog(requireActivity(), "Image size is too large.", "1")
        }
    }

    /**
     * ViewModelProviders.of(this).get returns the same AddConnectionViewModel on each call within
     * this fragment, but every call adds another observer owned by the activity. The observer
     * reads views from the OTP dialog, so it relies on dialog still referring to that dialog.
     */
    private fun generateOtp(address: String, deviceId: String, regModType: String) {
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel!!.generateOtp(address, deviceId, regModType)
        addConnectionViewModel!!.getGenerateOTPMainResponse()!!.observe(requireActivity(), Observer { generateOTPMainResponse ->
            try {
                generateOTPList = generateOTPMainResponse!!.response as ArrayList<GenerateOTP>?
                if (generateOTPList!!.size == 0) {
                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                    Commons.customErrorDialog(
                        activity,
                        generateOTPList!!.get(0).ERROR_MSG,
                        "1"
                    )
                }

                // Success requires ERROR_CODE "0". It stores the OTP under "OTP" for the Save
                // comparison, sets "IS_LOGIN_ALIVE", reveals the OTP field and the Save button,
                // hides Send OTP and unlocks both inputs. The server message is shown through
                // customErrorDialog with "0", the same flag the success paths elsewhere use.
                if (generateOTPList!!.get(0).ERROR_CODE.equals("0")) {
                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                    isOtpThreadAlive = true
                    tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                    tinyDB.putString("OTP", generateOTPList!!.get(0).OTP)


                    dialog!!.findViewById<TextInputLayout>(R.id.otp_number_layout).visibility = View.VISIBLE
                    dialog!!.findViewById<BoldTextView>(R.id.send_otp).visibility = View.GONE
                    dialog!!.findViewById<AppCompatButton>(R.id.save_profile).visibility = View.VISIBLE
                    dialog!!.findViewById<EditText>(R.id.alernate_number).isEnabled = true
                    dialog!!.findViewById<EditText>(R.id.email_address).isEnabled = true
                    Commons.customErrorDialog(
                        activity,
                        generateOTPList!!.get(0).ERROR_MSG,
                        "0"
                    )
                } else {
                    dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                    Commons.customErrorDialog(activity, generateOTPList!!.get(0).ERROR_MSG, "1")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dialog!!.findViewById<ProgressBar>(R.id.pg_horizontal).visibility = View.GONE
                Commons.toast(activity, e.toString())
            }
        })
    }

    /**
     * Returns false and sets the layout's error text from a string resource when the trimmed OTP
     * is empty. Otherwise it turns off the error, which removes both the message and the space
     * kept for it.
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
     * Returns exactly what validateOtp returns. The Save handler in updateCustProfile calls it
     * before its own field checks, so an empty OTP is reported first.
     */
    private fun validateData(): Boolean {
        if (!validateOtp()) {
            return false
        }
        return true
    }

    /**
     * The ProfileRefresh callback handed to Commons.profileSuccessDialog as profileRefresh. After
     * a 500 ms delay on the current thread's looper, it starts SplashActivity and finishes the
     * host activity. The fragment must still be attached when the delay ends, because
     * requireActivity throws IllegalStateException otherwise.
     */
    override fun click() {
        Handler().postDelayed({
            val i = Intent(requireActivity(), SplashActivity::class.java)
            startActivity(i)
            requireActivity().finish()
        }, 500)
    }
}
