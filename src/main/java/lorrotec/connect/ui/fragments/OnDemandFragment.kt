/*
 * Shows an auto-advancing banner slider and a two-column grid of packs loaded through
 * OnDemandViewModel, then runs an OTP-confirmed subscribe flow for a chosen pack. onCreateView
 * inflates the layout, and initViews wires the view models, requests the banners and, when the
 * network is up, calls getDodPacks to fill the grid from the observed response. This fragment
 * passes itself to the grid adapter as the SubscribeDialog callback, so callSubscribe builds a
 * dialog for the tapped pack. In that dialog the send button calls generateOtp, which stores the
 * code in TinyDB under "OTP", and the subscribe button checks the typed code against that value
 * before calling saveDODRequest. The dialog field is shared by these three methods, so generateOtp
 * and saveDODRequest rely on callSubscribe having created it first.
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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.DataOnDemadAdapter
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.callbacks.SubscribeDialog
import lorrotec.connect.model.ExistingPack
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GenerateOTPMainResponse
import lorrotec.connect.model.GetBodPacks
import lorrotec.connect.model.GetDodPacks
import lorrotec.connect.model.GetDodPacksMainResponse
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SaveDODRequestMainResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.model.VodPackDetail
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.OnDemandViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Acts as its own pull-to-refresh listener, which reloads the grid, and as the SubscribeDialog
 * callback that opens the subscribe dialog.
 */
class OnDemandFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, SubscribeDialog {
    /**
     * Holds this fragment itself (set in initViews) and is handed to each new DataOnDemadAdapter
     * so the grid can call back into callSubscribe.
     */
    private lateinit var subscribeDialog: SubscribeDialog
    private var customeProgressDialog: CustomeProgressDialog? = null
    private lateinit var selectedImagesViewModel: SelectedImagesViewModel
    private lateinit var onDemandViewModel: OnDemandViewModel
    private var dataOnDemandAdapter: DataOnDemadAdapter? = null
    private lateinit var vodList: ArrayList<VodPackDetail>
    private lateinit var dodList: ArrayList<GetDodPacks>
    /**
     * Read by callSubscribe for "VOD" packs to find entries whose BILL_TOP_CODE appears in
     * remove_top; initViews sets it to a fresh empty list.
     */
    private lateinit var existingPackList: ArrayList<ExistingPack>
    private lateinit var bodList: ArrayList<GetBodPacks>
    /**
     * Index of the next banner page; it runs from 0 up to numpages and is reset to 0 when it
     * reaches numpages.
     */
    private var currentPage: Int = 0
    private var numpages: Int = 0
    private lateinit var addConnectionViewModel: AddConnectionViewModel
    private var dialog: Dialog? = null
    private var isOtpThreadAlive = false
    private lateinit var generateOTPList: ArrayList<GenerateOTP>
    internal lateinit var mRootView: View
    private lateinit var tinyDB: TinyDB
    /**
     * Filled with Settings.Secure.ANDROID_ID in initViews and sent as the device id on every OTP
     * request.
     */
    private var strUniqueId = ""
    /**
     * Refreshed from TinyDB key "OTP" on each subscribe tap, so it always compares against the
     * most recently stored code.
     */
    private var strActualOtp = ""
    private var imageList: ArrayList<ImageResponse>? = null
    /**
     * The single timer driving the slider; it is cancelled before replacement and in onDestroyView
     * so no ticks outlive the view.
     */
    private var swipeTimer: Timer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view; mRootView
        // must be set before initViews, which looks up every widget through it.
        mRootView = inflater.inflate(R.layout.fragment_on_demand, container, false)
        initViews()
        return mRootView
    }

    override fun onDestroyView() {
        // Stops the TimerTask before the view goes away; otherwise it would keep posting slider
        // updates that look up view_pager on a destroyed view.
        swipeTimer?.cancel()
        swipeTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        // The host must be an AppCompatActivity or this cast throws; the title is set only when
        // that activity has an action bar.
        val supportActionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        if (supportActionBar != null) {
            supportActionBar.title = getString(R.string.demand)
        }
        // Created here and read by every later method, so initViews must run before any dialog or
        // request.
        tinyDB=TinyDB(requireActivity())
        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        // The scrolling text is whatever string is stored under "HTEXT".
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB.getString("HTEXT")
        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener(View.OnClickListener {
            if (activity != null) {
                val intent = Intent(activity, PlanActivity::class.java)
                // PlanActivity receives the literal Flag value "23"; the click is ignored if the
                // fragment is no longer attached.
                intent.putExtra("Flag", "23")
                activity!!.startActivity(intent)
            }
        })

        subscribeDialog = this@OnDemandFragment
        selectedImagesViewModel = ViewModelProviders.of(this)[SelectedImagesViewModel::class.java]
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        // Both view models' progress LiveData drive one shared CustomeProgressDialog; these
        // observers are tied to the activity's lifecycle, not the view's.
        selectedImagesViewModel.progressDialog?.observe(requireActivity(), Observer { isShow ->
            if (isShow!!) customeProgressDialog?.show() else customeProgressDialog?.dismiss()
        })
        onDemandViewModel = ViewModelProviders.of(this)[OnDemandViewModel::class.java]
        onDemandViewModel.progressDialog?.observe(requireActivity(), Observer { isShow ->
            if (isShow) customeProgressDialog?.show() else customeProgressDialog?.dismiss()
        })

        // Requests banners for the stored USER_ID and the "SCREEN_9" key; the result comes back
        // through the observer registered just below.
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "SCREEN_9")
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(
            viewLifecycleOwner,
            Observer { response: SelectedImageDetailsMainResponse? ->
                try {
                    // A null response makes the !! throw a NullPointerException, which lands in
                    // the generic catch and is shown as a toast.
                    if (response!!.response == null || response.response.isEmpty()) {
                        Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                    } else {
                        // Every pass assigns the same list, so afterwards imageList is just
                        // response.response cast to ArrayList; a different List type makes the
                        // cast throw, caught below.
                        var i = 0
                        val size: Int = response.response.size
                        while (i < size) {
                            i++
                            imageList = response.response as ArrayList<ImageResponse>?
                        }
                        if (imageList!!.size != 0) {
                            mRootView.findViewById<ViewPager>(R.id.view_pager).adapter =
                                ImageSliderAdapter(
                                    requireActivity(),
                                    imageList!!
                                )
                            // Page count used by the wrap check; for example, three images give
                            // pages 0, 1 and 2.
                            numpages = imageList!!.size
                            // Created while the observer runs on the main thread, so update,
                            // posted from the timer thread, runs on the main thread where the
                            // ViewPager may be touched.
                            val handler = Handler()
                            // Advances the banner slider, wrapping back to the first page
                            val update = Runnable {
                                // With numpages 3, ticks show pages 0, 1, 2; currentPage is then
                                // 3, resets to 0, and page 0 is shown again.
                                if (currentPage == numpages) {
                                    currentPage = 0
                                }
                                // The post-increment shows the current index and then advances it
                                // for the next tick, with a smooth scroll.
                                mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
                                    currentPage++, true
                                )
                            }
                            // A repeated banner response would otherwise leave two timers both
                            // advancing the pager.
                            swipeTimer?.cancel()
                            swipeTimer = Timer()
                            // The first tick fires after 2000 ms and then every 2000 ms; run
                            // executes on the timer's own thread, which is why it only posts to
                            // the handler.
                            swipeTimer!!.schedule(object : TimerTask() {
                                override fun run() {
                                    handler.post(update)
                                }
                            }, 2000, 2000)
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    // Both timeout types show the weak-connection toast; any other failure, such
                    // as a bad cast or a null response, shows its own text and is logged.
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.toast(activity, e.toString())
                    Log.e("DemandBanners", e.toString())
                }
            })

        mRootView.findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeColors(
            resources.getColor(
                R.color.primary
            )
        )
        // Pull-to-refresh calls onRefresh on this fragment.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(this)
        // The lists start empty each time the view is created, so nothing from a previous view
        // carries over.
        bodList = ArrayList()
        vodList = ArrayList()
        dodList = ArrayList()
        existingPackList = ArrayList()
        generateOTPList = ArrayList()
        // The ANDROID_ID is read once per view creation and reused for every OTP request made from
        // the dialog.
        strUniqueId = Settings.Secure.getString(
            requireActivity().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // The grid is requested only when the network check passes; otherwise an error dialog is
        // shown and the grid stays empty until a refresh.
        if (Commons.isNetworkAvailable(requireActivity())) getDodPacks() else Commons.customErrorDialog(
            activity,
            getString(R.string.internetconeect),
            "1"
        )
    }

    private fun getDodPacks() {
        // ViewModelProviders.of(this) returns the same instance for this fragment, so this is the
        // view model already observed in initViews.
        onDemandViewModel =
            ViewModelProviders.of(this)[OnDemandViewModel::class.java]
        // Packs are requested for the subscriber account number stored under "SUBS_ACT_NO".
        onDemandViewModel.dodData(tinyDB.getString("SUBS_ACT_NO"))
        // onRefresh calls this method again, and removing earlier observers first keeps one
        // observer per refresh instead of one more each time.
        onDemandViewModel.getDodPacksMainResponse!!.removeObservers(viewLifecycleOwner)
        onDemandViewModel.getDodPacksMainResponse!!.observe(
            viewLifecycleOwner,
            Observer { response: GetDodPacksMainResponse ->
                try {
                    // An empty string form of the response gets the invalid-response dialog; a
                    // null or empty list falls through with no change to the grid.
                    if (response.toString().length == 0)
                        Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE), "1")
                    else if (response.response != null && !response.response.isEmpty()) {
                        // Success needs RESP_CODE of the first element to parse to 0; any other
                        // number shows that element's RESP_MSG, and non-numeric text throws
                        // NumberFormatException, caught below.
                        if (response.response.get(0).RESP_CODE.toInt() == 0) {
                            val size: Int = response.response.size
                            var i1 = 0
                            // As with the banners, the loop just ends with dodList holding
                            // response.response cast to ArrayList.
                            while (i1 < size) {
                                i1++
                                dodList = response.response as ArrayList<GetDodPacks>
                            }
                            if (dodList.size != 0) {
                                mRootView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                    View.VISIBLE
                                mRootView.findViewById<MyTextView>(R.id.err_txt).visibility =
                                    View.GONE
                                // A new adapter is built on each load, carrying this fragment as
                                // its subscribe callback.
                                dataOnDemandAdapter = DataOnDemadAdapter(requireActivity(), dodList, subscribeDialog)
                                mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                                    GridLayoutManager(activity, 2)
                                mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                                    dataOnDemandAdapter
                                mRootView.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
                                    DefaultItemAnimator()
                            } else {
                                mRootView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                    View.GONE
                                mRootView.findViewById<MyTextView>(R.id.err_txt).visibility =
                                    View.VISIBLE
                            }
                        } else Commons.customErrorDialog(
                            activity,
                            response.response[0].RESP_MSG,
                            "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    // Non-timeout failures, including parse and cast errors, show the exception
                    // text in the error dialog.
                    Commons.customErrorDialog(activity, e.toString(), "1")
                }
            })
    }

    override fun onRefresh() {
        // The swipe spinner is cleared at once rather than when the packs arrive.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        getDodPacks()
    }

    /**
     * Builds a fresh dialog on each call and stores it in dialog, replacing any earlier one; code
     * is later sent to saveDODRequest and type is sent to generateOtp as the OTP type.
     */
    override fun callSubscribe(
        top_description: String,
        code: String,
        type: String,
        position: Int,
        remove_top: String
    ) {
        dialog = Dialog(requireActivity())
        // requestWindowFeature has to run before setContentView or Android throws.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.subscribe_on_demand)
        val window = dialog!!.window
        // A transparent window background lets the layout's own shape show without the default
        // frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The OTP field stays hidden until generateOtp succeeds and reveals it.
        dialog!!.findViewById<View>(R.id.otp_number).visibility = View.GONE

        // For "VOD" packs, each existing pack whose BILL_TOP_CODE is a substring of remove_top
        // shows the removal row; when several match, each overwrites the text, so the last match
        // is displayed.
        if (type == "VOD") if (existingPackList.size > 0) for (i in 0 until existingPackList.size) {
            if (remove_top.contains(existingPackList[i].BILL_TOP_CODE)) {
                dialog!!.findViewById<View>(R.id.pack_removal_layer).visibility =
                    View.VISIBLE
                dialog!!.findViewById<MyTextView>(R.id.pack_removal).text =
                    existingPackList[i].TOP_DESCRIPTION
            }
        }
        // The DN_NO shown here is read back from this view and sent as the number in generateOtp.
        dialog!!.findViewById<BoldTextView>(R.id.dn_number).text =tinyDB.getString("DN_NO")
        dialog!!.findViewById<MyTextView>(R.id.pack_name).text = top_description
        // Captured when the dialog opens, so a later change to "SUBS_ACT_NO" does not affect this
        // subscription.
        val subsActNo = tinyDB.getString("SUBS_ACT_NO")
        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener {
            Commons.hideSoftKeyBoard(requireActivity(), it)
            if (Commons.isNetworkAvailable(activity)) {
                // The dialog's own progress bar stays visible until the generateOtp observer hides
                // it.
                dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.VISIBLE
                try {
                    generateOtp(
                        dialog!!.findViewById<BoldTextView>(R.id.dn_number).text.toString().trim(),
                        strUniqueId,
                        type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
        }

        // Checks run in order: an empty code shows one snackbar; a trimmed code that differs from
        // the stored OTP, ignoring case, shows another; then the network check decides between
        // saving and an error dialog.
        dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).setOnClickListener {
            Commons.hideSoftKeyBoard(requireActivity(), it)
            try {
                // Read at tap time so a code generated after the dialog opened is still matched.
                strActualOtp = tinyDB.getString("OTP")
                if (dialog!!.findViewById<EditText>(R.id.otp_number).text.toString()
                        .isEmpty()
                ) Commons.displaySnackbar(
                    requireActivity(),
                    it,
                    "Please enter OTP Number"
                ) else if (!dialog!!.findViewById<EditText>(R.id.otp_number).text.toString()
                        .trim().equals(strActualOtp, ignoreCase = true)
                ) Commons.displaySnackbar(
                    requireActivity(),
                    it,
                    "OTP does not Match"
                ) else if (Commons.isNetworkAvailable(activity)) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.VISIBLE
                    // The field and button are disabled so the same code cannot be submitted twice
                    // while the request runs; the failure branch of saveDODRequest enables them
                    // again.
                    dialog!!.findViewById<EditText>(R.id.otp_number).isEnabled = false
                    dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).isEnabled =
                        false
                    saveDODRequest(
                        subsActNo,
                        code,
                        dialog!!.findViewById<EditText>(R.id.otp_number).text.toString()
                            .trim()
                    )
                } else {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
                }
            } catch (e: Exception) {
                // Failures in this handler are only logged, so the dialog stays open as it was.
                Log.i("MESSAGE", "" + e)
            }
        }
        dialog!!.show()
    }

    private fun saveDODRequest(subsActNo: String, code: String, edt_otp: String) {
        // The result arrives through an observer tied to the fragment's lifecycle, not the view's.
        onDemandViewModel.saveDODData(subsActNo, code, edt_otp)
        onDemandViewModel.saveDODRequestMainResponse!!.observe(this,
            Observer { response: SaveDODRequestMainResponse? ->
                try {
                    if (response!!.response.size > 0) {
                        // An err_msg of "0" counts as success: the dialog is closed, its OTP field
                        // is cleared and outResult is shown with the "0" flag.
                        if (response.response[0].err_msg.equals("0")) {
                            dialog!!.findViewById<View>(R.id.llProgressBar).visibility =
                                View.GONE
                            dialog!!.dismiss()
                            // dismiss hides the dialog without destroying its views, so the field
                            // can still be cleared afterwards.
                            dialog!!.findViewById<EditText>(R.id.otp_number)
                                .setText(Editable.Factory.getInstance().newEditable(""))
                            Commons.customErrorDialog(
                                activity,
                                response.response[0].outResult,
                                "0"
                            )
                            Log.e("saveDODRequest0", response.response[0].outResult)
                        } else {
                            // Any other err_msg shows outResult with the "1" flag and enables the
                            // inputs again before closing the dialog.
                            dialog!!.findViewById<View>(R.id.llProgressBar).visibility =
                                View.GONE
                            Commons.customErrorDialog(
                                activity,
                                response.response[0].outResult,
                                "1"
                            )
                            dialog!!.findViewById<AppCompatButton>(R.id.b_action_subscribe).isEnabled =
                                true
                            dialog!!.findViewById<EditText>(R.id.otp_number).isEnabled = true
                            dialog!!.dismiss()
                            Log.e("saveDODRequest-else", response.response[0].outResult)
                        }
                    } else {
                        dialog!!.dismiss()
                        Log.e("saveDODRequest*", response.response[0].outResult)
                        dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        Commons.customErrorDialog(activity, response.response[0].outResult, "1")
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    // Each failure branch hides the progress bar and closes the dialog, so the
                    // user starts again from the grid.
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    dialog!!.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    dialog!!.dismiss()
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    dialog!!.dismiss()
                    Log.e("saveDODRequest", e.toString())
                    Commons.customErrorDialog(activity, e.toString(), "1")
                }
            })
    }

    /**
     * Asks AddConnectionViewModel for a code for the given number, device id and type, then reacts
     * to the result in the observer registered here.
     */
    fun generateOtp(dn_number: String, deviceId: String, OtpType: String) {
        addConnectionViewModel = ViewModelProviders.of(this)[AddConnectionViewModel::class.java]
        addConnectionViewModel.generateOtp(dn_number, deviceId, OtpType)
        addConnectionViewModel.getGenerateOTPMainResponse()!!.observe(this,
            Observer { response: GenerateOTPMainResponse ->
                try {
                    // The cast throws if the list is not an ArrayList, which the generic catch
                    // reports.
                    generateOTPList = response.response as ArrayList<GenerateOTP>
                    if (generateOTPList.size == 0) Commons.customErrorDialog(
                        activity,
                        generateOTPList[0].ERROR_MSG,
                        "1"
                    )
                    // An ERROR_CODE of "0" is success: the code is stored under "OTP" for the
                    // subscribe check, "IS_LOGIN_ALIVE" is set, the OTP field appears and the send
                    // button is hidden.
                    if (generateOTPList[0].ERROR_CODE.equals("0")) {
                        dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        isOtpThreadAlive = true
                        tinyDB.putBoolean("IS_LOGIN_ALIVE",true)
                        tinyDB.putString("OTP",generateOTPList[0].OTP)
                        dialog!!.findViewById<EditText>(R.id.otp_number).visibility = View.VISIBLE
                        dialog!!.findViewById<BoldTextView>(R.id.send_otp).visibility = View.GONE
                        Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG, "0")
                    } else {
                        // On failure the send button stays visible, so the user can ask for a new
                        // code.
                        dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                        Commons.customErrorDialog(activity, generateOTPList[0].ERROR_MSG, "1")
                    }
                } catch (e: SocketTimeoutException) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    e.printStackTrace()
                    Commons.toast(requireActivity(), getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                    e.printStackTrace()
                    Commons.toast(requireActivity(), getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Other failures show the exception text in the error dialog.
                    Commons.customErrorDialog(activity, e.toString(), "1")
                }
            })
    }
}
