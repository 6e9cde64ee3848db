/*
 * Shows a prepaid account's recharge history in a swipe-to-refresh list, runs an auto-advancing
 * banner slider and downloads a per-transaction PDF bill. initViews reads stored values from
 * TinyDB, wires the listeners and view models, then, when the network check passes, starts the
 * history request and the banner request; each result arrives through a LiveData observer tied to
 * the view lifecycle. The list adapter is given this fragment as its DownloadPDF target, and
 * download builds pdfUrl, asks for storage permission if needed and starts the DownloadFile task.
 * pdfUrl is the state shared by download, both permission callbacks and the task's onPostExecute,
 * so download has to run before any of them.
 */
package lorrotec.connect.ui.fragments

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.data.BarEntry
import kotlinx.android.synthetic.main.fragment_payment_history_prepaid.view.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.PaymentHistoryPrepaidAdapter
import lorrotec.connect.callbacks.DownloadPDF
import lorrotec.connect.callbacks.OnPermissionInput
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetPaymentHistory
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.PaymentHistoryViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Acts as its own listener for refresh, touch and click events, as the adapter's DownloadPDF
 * target and as the OnPermissionInput receiver, so these callbacks all route back into one
 * instance.
 */
class PaymentHistoryPrepaidFragment : Fragment(), OnPermissionInput, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, DownloadPDF {
    internal lateinit var mRootView: View
    /**
     * Horizontal download dialog created in DownloadFile.onPreExecute and used by its progress and
     * completion steps; it stays null until the first download starts.
     */
    private var progressBar: ProgressDialog? = null
    /**
     * Built by download and reused by permissionGranted, onRequestPermissionsResult and
     * onPostExecute; it stays empty until a non-blank transaction code has been given.
     */
    private var pdfUrl: String = ""
    private lateinit var adapter: PaymentHistoryPrepaidAdapter
    private lateinit var paymentHistoryViewModel: PaymentHistoryViewModel
    private lateinit var selectedImagesViewModel : SelectedImagesViewModel
    private var getPaymentHistoryList: ArrayList<GetPaymentHistory>? = null
    private var imageList : ArrayList<ImageResponse>? = null
    private lateinit var downloadPDF: DownloadPDF
    /**
     * Filled in initViews before fetchDataApi sends it with the history request.
     */
    private var subAccountNum: String = ""
    private lateinit var tinyDB: TinyDB
    private lateinit var entries: ArrayList<BarEntry>
    private lateinit var labels: ArrayList<String>
    private lateinit var amounts: ArrayList<String>
    /**
     * One instance shared by the history and banner paths; the history observer dismisses it on
     * each of its branches, including the catches.
     */
    private val progressDialog = CustomProgress()
    /**
     * currentPage is the next banner index to show and numPages the slide count; the slider
     * runnable wraps currentPage back to 0 when the two are equal.
     */
    private var currentPage = 0
    private var numPages = 0
    /**
     * Held so a later banner response and onDestroyView can cancel the running schedule.
     */
    private var bannerTimer: Timer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_payment_history_prepaid, container, false)
        initViews()
        return mRootView
    }

    /**
     * Runs once per view creation; the view models come from ViewModelProviders.of(this), so they
     * are scoped to the fragment, while the observers are attached to the current
     * viewLifecycleOwner.
     */
    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.recharge_history))
        tinyDB = TinyDB(requireActivity())
        mRootView.tv_slide.isSelected = true
        mRootView.tv_slide.text = tinyDB.getString("HTEXT")
        mRootView.tv_myOffer.setOnClickListener(this)
        paymentHistoryViewModel = ViewModelProviders.of(this).get(PaymentHistoryViewModel::class.java)
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        mRootView.payment_history_list.setOnTouchListener(this)
        getPaymentHistoryList = arrayListOf()
        entries = ArrayList()
        labels = ArrayList()
        amounts = ArrayList()
        mRootView.main_swipe.setOnRefreshListener(this)
        downloadPDF = this@PaymentHistoryPrepaidFragment
        // Overwritten by each new view, so the static reference points at the most recently
        // created instance.
        mOnPermissionInput = this@PaymentHistoryPrepaidFragment
        mRootView.main_swipe.setColorSchemeColors(resources.getColor(R.color.primary))
        // The account of the number shown.
        subAccountNum = tinyDB.getString("SUBS_ACT_NO")
        // Offline, nothing is requested here; a later pull-to-refresh repeats the network check
        // and shows an error dialog if it still fails.
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            fetchDataApi()
            getBannerData()
        } else {
            progressDialog.dialog.dismiss()
            mRootView.main_swipe.isRefreshing = false
        }
    }

    /**
     * The request is started before the observer is attached; LiveData hands a newly attached
     * active observer its latest value, so a response that is already set is still delivered.
     */
    private fun fetchDataApi() {
        paymentHistoryViewModel.paymentHistory(subAccountNum)
        // Any observer added by an earlier call, e.g. before a pull-to-refresh, is removed first,
        // so one response is handled once.
        paymentHistoryViewModel.getPaymentHistoryMainResponse!!.removeObservers(viewLifecycleOwner)
        paymentHistoryViewModel.getPaymentHistoryMainResponse!!.observe(viewLifecycleOwner,
            Observer { getPaymentHistoryMainResponse ->
                val getPaymentHistoryModel = getPaymentHistoryMainResponse!!.response  // this is body
                try {
                    entries = ArrayList()
                    labels = ArrayList()
                    amounts = ArrayList()
                    if (getPaymentHistoryMainResponse.response.equals("Response")){
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE), "1")
                    } else if (getPaymentHistoryMainResponse.response.isNullOrEmpty()) {
                        progressDialog.dialog.dismiss()
                        mRootView.messageView.visibility = View.VISIBLE
                    }
                    else if (getPaymentHistoryMainResponse.response[0].RESP_CODE.toInt() == 0) {
                        mRootView.contentView.visibility = View.VISIBLE
                        for (i in getPaymentHistoryModel.indices) {
                            // Each pass makes a new copy of the full response list; the copy from
                            // the last pass is the one kept.
                            getPaymentHistoryList = ArrayList(getPaymentHistoryMainResponse.response)
                        }
                        // The copy is reversed, so the adapter shows the list in the opposite order
                        // from the server.
                        getPaymentHistoryList!!.reverse()
                        // A new adapter and layout manager are installed on every successful
                        // response, so a refresh rebuilds the list rather than updating the
                        // existing adapter.
                        if (getPaymentHistoryList!!.size != 0) {
                            progressDialog.dialog.dismiss()
                            mRootView.messageView.visibility = View.GONE
                            mRootView.payment_history_list.visibility = View.VISIBLE
                            adapter = PaymentHistoryPrepaidAdapter(
                                requireActivity(), getPaymentHistoryList!!, downloadPDF)
                            mRootView.payment_history_list.layoutManager = LinearLayoutManager(activity)
                            mRootView.payment_history_list.adapter = adapter
                        } else {
                            progressDialog.dialog.dismiss()
                            mRootView.messageView.visibility = View.VISIBLE
                            mRootView.payment_history_list.visibility = View.GONE
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        // For a non-zero code, the server's RESP_MSG from the first element
                        // becomes the error text.
                        Commons.customErrorDialog(activity, getPaymentHistoryMainResponse.response[0].RESP_MSG, "1")
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(requireActivity(), e.toString(), "1")
                }
            })
    }

    /**
     * isRefreshing is cleared right after the request starts, so progressDialog, not the swipe
     * spinner, serves as the busy indicator.
     */
    override fun onRefresh() {
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            fetchDataApi()
            mRootView.main_swipe.isRefreshing = false
        } else {
            progressDialog.dialog.dismiss()
            mRootView.main_swipe.isRefreshing = false
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the list still handles its own scrolling
     * after swipe has been toggled.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (view!!.id) {
            R.id.payment_history_list -> {
                // Touching the list turns off pull-to-refresh so scrolling the list does not
                // trigger a refresh; it is turned back on when the touch ends.
                mRootView.main_swipe.isEnabled = event?.action == MotionEvent.ACTION_UP ||
                        event?.action == MotionEvent.ACTION_CANCEL
            }
            else -> {
                mRootView.main_swipe.isEnabled = true
            }
        }
        return false
    }

    companion object {
        /**
         * Static reference set in initViews, so code that holds a permission result but not this
         * fragment can still call permissionGranted on the current instance.
         */
        lateinit var mOnPermissionInput: OnPermissionInput
        /**
         * The same request code is used by download's permission request and by the check in
         * onRequestPermissionsResult, so the two have to match.
         */
        const val PERMISSION_WRITE_EXTERNAL_STORAGE = 223 // you can give any number

    }

    /**
     * Has the same outcome as onRequestPermissionsResult: true starts a download of pdfUrl, and
     * false shows a dialog saying the write permission is missing. It relies on download having
     * set pdfUrl first.
     */
    override fun permissionGranted(isGranted: Boolean) {
        Log.e("granted", "" + isGranted)
        if (isGranted) {
            val newTask = DownloadFile()
            newTask.execute(pdfUrl, "Connect.pdf")
        } else {
            AlertDialog.Builder(activity)
                .setTitle("Connect says,")
                .setMessage("This app cannot download the pdf because it does not have access to write permission.")
                .setPositiveButton(
                    "Ok"
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * Handles the DownloadPDF callback that is passed to the adapter, starting from one row's
     * transaction code.
     */
    override fun download(transactionCode: String) {

        try {
            // trim { it <= ' ' } strips spaces and control characters, so a code made only of
            // whitespace counts as missing.
            if (transactionCode.trim { it <= ' ' }.isEmpty()) {
                Commons.displayAlert(requireActivity(), "PDF is currently Unavailable")
            } else {
                // The query carries the transaction code and the stored email, number and account
                // values as they stand, joined by plain concatenation without URL encoding.
                pdfUrl = WebServiceClient.PORTAL_URL + "ImageFiles/prepaidBill.aspx?" +
                        "TRANS_ID=" + transactionCode + "&MailTo=" +
                        tinyDB.getString("EMAIL_ID") + "&msisdn=" +
                        tinyDB.getString("DN_NO") + "&acno=" +
                        tinyDB.getString("SUBS_ACT_NO")
                Log.e("pdf_url", pdfUrl)
                // If permission is already granted, the download starts at once. Otherwise the
                // request goes through the activity, and the download starts only from a
                // permission callback after the user answers.
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PERMISSION_WRITE_EXTERNAL_STORAGE
                    )
                } else {
                    DownloadFile().execute(pdfUrl, "Connect.pdf")
                }
            }
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Inner class, so it can reach this fragment's mRootView, progressBar and pdfUrl. It takes the
     * URL and the file name, publishes percentages, and returns a byte length that onPostExecute
     * compares with progress.
     */
    private inner class DownloadFile : AsyncTask<String?, Int?, Int>() {
        /**
         * Running byte count. It is updated on the background thread and read in onPostExecute
         * after the task ends.
         */
        internal var progress: Int = 0
        /**
         * Cleared on the UI thread by the dialog's Cancel button or by the back key; the read loop
         * checks it after each read.
         */
        internal var continueDownloading = true
        override fun onPreExecute() {
            super.onPreExecute()
            // Pull-to-refresh is disabled while the dialog is up and is turned back on by Cancel,
            // by back, or by onPostExecute.
            mRootView.main_swipe.isEnabled = false
            progressBar = ProgressDialog(activity, R.style.PrimaryAccent)
            progressBar!!.setMessage("Downloading Bill Statement")
            progressBar!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressBar!!.isIndeterminate = false
            // setCancelable(false) keeps the dialog from closing on its own; the key listener
            // below handles back itself and also stops the loop.
            progressBar!!.setCancelable(false)
            progressBar!!.setButton(
                DialogInterface.BUTTON_NEGATIVE, "Cancel"
            ) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                continueDownloading = false
                mRootView.main_swipe.isEnabled = true
            }
            progressBar!!.setOnKeyListener { dialog: DialogInterface, keyCode: Int, _: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                    continueDownloading = false
                    mRootView.main_swipe.isEnabled = true
                }
                false
            }

            // A max of 100 matches the percentage scale produced by getPercentage.
            progressBar!!.max = 100
            progressBar!!.progress = 0
            progressBar!!.show()
        }

        override fun doInBackground(vararg params: String?): Int {
            var count: Int
            val url = params[0]
            val fileName = params[1]
            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            Log.d("extStorageDirectory", extStorageDirectory)
            val folder = File(extStorageDirectory, "Connect")
            // mkdir's result is ignored; when the folder already exists it returns false and the
            // file is still created inside it.
            folder.mkdir()
            Log.d("folder", "" + folder)
            val file = File(folder, fileName)
            try {
                file.createNewFile()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
            // -2 marks that no length was read. A failure before contentLength returns -2 against
            // a progress of 0, and it differs from the -1 that the cancel path returns.
            var length = -2
            try {
                val url1 = URL(url)
                val connection = url1.openConnection() as HttpURLConnection
                connection.connect()
                val input = connection.inputStream
                val fileOutput = FileOutputStream(file)
                // This is read after the stream opens and may be -1 when the server sends no
                // length, in which case getPercentage reports 0.
                length = connection.contentLength
                Log.e("content size", "" + length)
                // 1 MiB buffer; a read may fill less than that, and only count bytes are written
                // each pass.
                val buffer = ByteArray(1024 * 1024)
                // read returns -1 at the end of the stream, which ends the loop.
                // continueDownloading is checked after the read, so a chunk read after cancelling
                // is dropped without being counted or written.
                while (input.read(buffer).also { count = it } > 0 && continueDownloading) {
                    // Worked example: with contentLength 3,000,000 and full 1,048,576-byte reads,
                    // the published percentages are 34, 69 and then 100.
                    progress += count
                    Log.e("progress", "" + progress)
                    val percentage = getPercentage(progress, length)
                    Log.e("percent", "" + percentage)
                    publishProgress(percentage)
                    fileOutput.write(buffer, 0, count)
                }
                Log.e("continueDownloading ", "" + continueDownloading)

                fileOutput.close()

                // A cancelled download returns -1 before the length adjustment, so onPostExecute
                // shows the cancel message.
                if (!continueDownloading) return -1
                // With no reported length, a completed read counts as the whole file.
                if (length < 0) length = progress
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // When an exception was caught, length is either still -2 or the value already read, so
            // onPostExecute compares it against progress and reports an error unless they happen
            // to match.
            return length
        }

        private fun getPercentage(progress: Int, totalSize: Int): Int {
            // Integer division runs before the float conversion, so the result is truncated:
            // progress 512 of length 1024 gives 50. A contentLength of -1 (unknown size) or 0
            // gives 0.
            if (totalSize <= 0) return 0
            return ((progress * 100) / totalSize).toFloat().toInt()
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // Runs on the UI thread with the value passed to publishProgress.
            progressBar!!.progress = values[0]!!
        }

        /**
         * aVoid holds the length returned by doInBackground, not a void value.
         */
        override fun onPostExecute(aVoid: Int?) {
            super.onPostExecute(aVoid)
            try {
                mRootView.main_swipe.isEnabled = true
                // The download counts as successful only when the bytes read equal the reported
                // content length (or the bytes read when none was sent), so a short read or a
                // swallowed exception lands in the error branch.
                if (progress == aVoid) {
                    if (progressBar!!.isShowing) {
                        progressBar!!.dismiss()
                    }
                    // The viewer is opened with the remote pdfUrl, not the path of the saved file.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl))
                    startActivity(intent)
                } else {
                    // -1 is what the cancel path returns; -2 and any mismatched length go to the
                    // generic error message.
                    if (aVoid == -1) {
                        Commons.displaySnackbar(
                            activity!!,
                            mRootView,
                            "Download has been cancelled!"
                        )
                    } else {
                        Commons.displaySnackbar(activity!!, mRootView, "Download Error!")
                    }

                    progressBar!!.cancel()
                }
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            } catch (e: java.lang.IllegalStateException) {
                e.printStackTrace()
            }catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Handles only PERMISSION_WRITE_EXTERNAL_STORAGE; any other code falls through the when and
     * does nothing beyond super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("called", "inside")
        Log.e("requestCode Bill", "" + requestCode)
        when (requestCode) {
            PERMISSION_WRITE_EXTERNAL_STORAGE -> {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val newTask = DownloadFile()
                    newTask.execute(pdfUrl, "Connect.pdf")
                } else {
                    AlertDialog.Builder(activity)
                        .setTitle("Connect says,")
                        .setMessage("This app cannot download the pdf because it does not have access to write permission.")
                        .setPositiveButton(
                            "Ok"
                        ) { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        }.show()
                }
                return
            }
        }
    }

    /**
     * Requests banner images for the stored user and the literal screen key, then observes the
     * result. In this class it is called only from initViews.
     */
    fun getBannerData() {
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "SCREEN_15")
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner,
            Observer { prePaidImageResponse ->
                try {
                    // A null or empty list only shows a toast; the slider and the timer are left
                    // as they were.
                    if(prePaidImageResponse!!.response.isNullOrEmpty()){
                        Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                    } else {
                        for (i in prePaidImageResponse.response.indices) {
                            // The cast expects an ArrayList. Any other List type throws
                            // ClassCastException, which the generic catch shows as a toast.
                            imageList =
                                prePaidImageResponse.response as ArrayList<ImageResponse>
                        }
                        if (imageList!!.size != 0) {
                            mRootView.view_pager.adapter = ImageSliderAdapter(requireActivity(), imageList!!)
                            numPages = imageList!!.size
                            // Handler() binds to the main looper because the observer runs there;
                            // the Timer thread posts through it, so setCurrentItem runs on the UI
                            // thread.
                            val handler = Handler()
                            // Auto-advances the banner slider every two seconds
                            val updates = Runnable {
                                // Example: three images give numPages 3, so the ticks show pages
                                // 0, 1 and 2; then currentPage reaches 3 and wraps to 0.
                                if (currentPage == numPages) {
                                    currentPage = 0
                                }
                                // Post-increment: the page shown is the old value, and currentPage
                                // then points at the next page.
                                mRootView.view_pager.setCurrentItem(currentPage++, true)
                            }
                            // The first tick comes after 2000 ms and then every 2000 ms. The Timer
                            // replaces any earlier one and is cancelled when the view is destroyed.
                            bannerTimer?.cancel()
                            bannerTimer = Timer()
                            bannerTimer!!.schedule(object : TimerTask() {
                                override fun run() {
                                    handler.post(updates)
                                }
                            }, 2000, 2000)
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, e.toString())
                    Log.e("PrepaidPaymentBannes", e.toString())
                }
            })
    }

    override fun onDestroyView() {
        // Cancelled before super, so no further ticks are scheduled against a view that is being
        // torn down.
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The activity comes from the root view's context, which has to be an
            // AppCompatActivity or the cast throws. MyOffersFragment replaces the
            // content_replace_prepaid container and is added to the back stack, so back returns
            // here.
            R.id.tv_myOffer -> {
                (requireView().context as AppCompatActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.content_replace_prepaid, MyOffersFragment())
                    .addToBackStack(null).commit()
            }
        }
    }
}
