/*
 * Shows a screen where the signed-in user sets a new password, with a sliding banner of images
 * above the form. When the view is created, initViews reads stored values through TinyDB and
 * requests banner images from one view model. It observes that reply, then wires up the submit
 * button and the offer link. Submit checks the two entries locally and, if they pass and the
 * network is up, calls callChangePassword, which asks a second view model to change the password
 * and opens LoginActivity on success. One shared CustomProgress dialog is shown before each
 * request, and a Timer started after the images arrive drives the slider until onDestroyView
 * cancels it.
 */
package lorrotec.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.fragment_change_password.view.*

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.LoginActivity
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.ChangePasswordViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

class ChangePasswordFragment : Fragment() {
    /**
     * Set in onCreateView before initViews runs; both observers and all click handlers reach their
     * widgets through this view.
     */
    internal lateinit var mRootView: View
    private lateinit var selectedImagesViewModel: SelectedImagesViewModel
    private lateinit var changePasswordViewModel: ChangePasswordViewModel
    private var imageList: ArrayList<ImageResponse>? = null
    private var userID: String = ""
    private var userPass: String = ""
    private var password: String = ""
    private var confirmPassword: String = ""
    /**
     * A single dialog instance serves both requests, so every reply branch closes it through its
     * dialog property.
     */
    private val progressDialog: CustomProgress = CustomProgress()
    /**
     * Index of the next slide to show; the slider runnable wraps it to 0 once it reaches numPages.
     */
    private var currentPage = 0
    private var numPages = 0
    private lateinit var tinyDB: TinyDB
    /**
     * Kept as a field so onDestroyView, or a later banner reply, can cancel the running timer.
     */
    private var swipeTimer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_change_password, container, false)
        // initViews reads mRootView, so it must run after the inflate above.
        initViews()
        return mRootView
    }

    override fun onDestroyView() {
        // Cancelling stops the TimerTask from posting further slider updates once the view pager
        // is gone.
        swipeTimer?.cancel()
        swipeTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.change_password)
        tinyDB = TinyDB(requireActivity())
        mRootView.tv_slide.isSelected = true
        mRootView.tv_slide.text = tinyDB.getString("HTEXT")
        // ViewModelProviders.of(this) scopes both view models to this fragment.
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        changePasswordViewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel::class.java)
        // The banner request is made only when online; otherwise a toast is shown and no request
        // is made.
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "")
        } else {
            progressDialog.dialog.dismiss()
            Commons.toast(activity, getString(R.string.internetconeect))
        }

        // Observing with viewLifecycleOwner ties this observer to the fragment's view, so it stops
        // receiving replies after onDestroyView.
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(
            viewLifecycleOwner,
            Observer { response ->
                try {
                    // A null or empty image list closes the dialog and shows an invalid-response
                    // toast instead of building the slider.
                    if (response!!.response.isNullOrEmpty()) {
                        progressDialog.dialog.dismiss()
                        Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                    } else {
                        for (i in 0 until response.response.size) {
                            imageList = response.response as ArrayList<ImageResponse>
                        }
                        if (imageList!!.size != 0) {
                            mRootView.view_pager.adapter = ImageSliderAdapter(requireActivity(), imageList!!)
                            progressDialog.dialog.dismiss()
                            // Number of slides. For example, with 3 images, successive ticks show
                            // pages 0, 1, 2, and then the wrap check resets the index.
                            numPages = imageList!!.size
                            val handler = Handler()
                            val update = Runnable {
                                if (currentPage == numPages) {
                                    currentPage = 0
                                }
                                // The post-increment passes the current index and then advances
                                // it, so the check above sees 3 after page 2 and restarts at 0.
                                mRootView.view_pager.setCurrentItem(currentPage++, true)
                            }

                            // Advance the banner slider every two seconds
                            swipeTimer?.cancel()
                            swipeTimer = Timer()
                            // TimerTask runs on the timer's own thread, so it posts the update
                            // through a Handler created here on the main thread; the first tick
                            // comes after 2000 ms, then one every 2000 ms.
                            swipeTimer?.schedule(object : TimerTask() {
                                override fun run() {
                                    handler.post(update)
                                }
                            }, 2000, 2000)
                        }
                    }
                } catch (ste1: SocketTimeoutException) {
                    // Timeout errors show the weak-internet message; any other exception shows its
                    // text and is also logged.
                    ste1.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (ste1: TimeoutException) {
                    ste1.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, e.toString())
                    Log.e("ChangePassBannerFail", e.toString())
                }
            })

        // The stored user ID and password are read once, when the view is set up, and reused on
        // every submit.
        userID = tinyDB.getString("USER_ID")
        userPass = tinyDB.getString("PASSWORD")

        mRootView.btnSubmit.setOnClickListener { view ->
            Commons.hideSoftKeyBoard(requireActivity(), view)
            password = mRootView.et_password.text.toString()
            confirmPassword = mRootView.et_confirmPassword.text.toString()

            // Checks run in order and only the first failure is reported. For example, "abc"/"abc"
            // passes the empty and match checks but fails the length check, while
            // "abcdef"/"abcdeg" fails the match check.
            when {
                password.isEmpty() -> Commons.displaySnackbar(requireActivity(), view, "Please Enter Valid Password")
                confirmPassword.isEmpty() -> Commons.displaySnackbar(requireActivity(), view, "Please Enter Valid Confirm Password")
                password != confirmPassword -> Commons.displaySnackbar(requireActivity(), view, "Please Enter Correct Passwords")
                password.length < 6 -> Commons.displaySnackbar(requireActivity(), view, "Password must contain at least 6 characters.")
                else -> {
                    if (Commons.isNetworkAvailable(activity)) {
                        progressDialog.show(requireActivity(), getString(R.string.please_wait))
                        // Passes the stored password from TinyDB as the second argument and the
                        // newly confirmed entry as the third.
                        callChangePassword(userID, userPass, confirmPassword)
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.displaySnackbar(requireActivity(), view, "Please connect with Internet.")
                    }
                }
            }
        }

        // Opens PlanActivity with the "Flag" extra set to "23".
        mRootView.tv_myOffer.setOnClickListener {
            activity?.let {
                val intent = Intent(it, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                it.startActivity(intent)
            }
        }
    }

    /**
     * Sends the change request through the view model and reacts to its reply: success clears the
     * form and opens LoginActivity, failure shows an error dialog, and every branch closes the
     * progress dialog.
     */
    private fun callChangePassword(userID: String, password: String, confirmPassword: String) {
        changePasswordViewModel.changePassword(userID, password, confirmPassword)
        // The observer uses the activity as its lifecycle owner and is registered again on each
        // call of this method.
        changePasswordViewModel.changePasswordResponse!!.observe(
            requireActivity(),
            Observer { response ->
                try {
                    // An empty reply list shows an invalid-response error dialog.
                    if (response.response.isEmpty()) {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            activity,
                            getString(R.string.INVALID_RESPONSE),
                            "1"
                        )
                    } else {
                        // Only the first reply entry is read; a RESP_CODE of "0", compared
                        // ignoring case, counts as success.
                        if (response.response[0].RESP_CODE.equals("0", true)) {
                            // Both fields are cleared by giving them new empty Editables.
                            mRootView.et_password.setText(Editable.Factory.getInstance().newEditable(""))
                            mRootView.et_confirmPassword.setText(Editable.Factory.getInstance().newEditable(""))
                            Commons.toast(activity, response.response[0].RESP_MSG)
                            progressDialog.dialog.dismiss()
                            startActivity(
                                Intent(
                                    activity,
                                    LoginActivity::class.java
                                )
                            )
                        } else {
                            // On any other code, the server's RESP_MSG is shown in an error
                            // dialog.
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(
                                activity,
                                response.response[0].RESP_MSG,
                                "1"
                            )
                        }
                    }
                } catch (ste1: SocketTimeoutException) {
                    ste1.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (ste1: TimeoutException) {
                    ste1.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    // Unexpected exceptions show their text in the same error dialog that is used
                    // for server failures.
                    progressDialog.dialog.dismiss()
                    e.printStackTrace()
                    Commons.customErrorDialog(activity, e.toString(), "1")
                }
            })
    }
}
