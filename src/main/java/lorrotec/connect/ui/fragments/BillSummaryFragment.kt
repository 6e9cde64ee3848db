/*
 * Shows a subscriber's bill summary screen: the outstanding amount and due date, the latest bill
 * record, the e-bill subscription state and an auto-advancing banner slider, plus a download of
 * the bill PDF. Loading starts in initViews, which shows one shared progress dialog and, when a
 * network is available, sends the e-bill query alongside fetchData. fetchData chains to
 * getBillHistory, which chains to getBannerData, and any of these observers may dismiss the shared
 * dialog. Values pass between steps through TinyDB keys such as OUT_STANDING_AMOUNT and
 * SUBS_ACT_NO. The PDF path runs from onSubmit, which builds the companion pdf_url, through a
 * storage permission check to the DownloadFile task, which saves the file and then opens pdf_url
 * in a viewer.
 */
package lorrotec.connect.ui.fragments

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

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
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.adapter.BillSummaryAdapter
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.callbacks.OnPermissionInput
import lorrotec.connect.callbacks.PdfString
import lorrotec.connect.model.GetBillHistoryResponse
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.CheckoutActivity
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.BillSummaryViewModel
import lorrotec.connect.viewModel.EBillViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Acts as its own OnPermissionInput, PdfString and swipe-refresh listener, so permission results,
 * PDF requests and pull-to-refresh all come back into this fragment.
 */
class BillSummaryFragment : Fragment(), OnPermissionInput, PdfString, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Every view lookup goes through this inflated layout, so it must be assigned in onCreateView
     * before initViews runs.
     */
    internal lateinit var mRootView: View
    private var tinyDB: TinyDB? = null
    /**
     * Replaced by the server's list on a successful history response, but only its first element
     * is handed to the adapter.
     */
    private var getBillHistoryResponseList: ArrayList<GetBillHistoryResponse>? = null
    private var billSummaryAdapter: BillSummaryAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var billSummaryViewModel: BillSummaryViewModel? = null
    /**
     * E-bill status from the last successful response; the value "A" hides the e-bill card.
     */
    private var status = ""
    /**
     * Assigned only when a banner response has at least one image, so it is read only inside that
     * branch.
     */
    private lateinit var imageList: ArrayList<ImageResponse>
    private var selectedImagesViewModel: SelectedImagesViewModel? = null
    /**
     * Slider position and page count. With 3 images the pages shown are 0, 1, 2; when currentPage
     * reaches 3 it equals numPages and wraps to 0.
     */
    private var currentPage = 0
    private var numPages = 0
    /**
     * Shown once in initViews and dismissed by whichever observer finishes or fails first, so
     * several paths call dismiss on it.
     */
    private val progressDialog = CustomProgress()
    private var strOutStanding: String? = null
    private var subAccountNum: String? = null
    private var eBillViewModel: EBillViewModel? = null
    /**
     * Set when the subscribe dialog is created and never cleared. While it is non-null, every
     * successful e-bill response shows its message and closes this dialog, including later "Q"
     * refreshes.
     */
    private var adEbill: AlertDialog? = null
    /**
     * Created fresh in each DownloadFile.onPreExecute and used by the task's later callbacks.
     */
    private var progressBar: ProgressDialog? = null
    private var pdfString: PdfString? = null
    /**
     * Only one timer should drive the slider, so it is cancelled in onDestroyView and before each
     * new schedule.
     */
    private var bannerTimer: Timer? = null

    /**
     * mRootView must be set before initViews, because every lookup in initViews reads it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_bill_summary, container, false)
        initViews()
        return mRootView
    }

    /**
     * The timer keeps posting page changes that touch mRootView's ViewPager, so it is stopped
     * before the view is torn down.
     */
    override fun onDestroyView() {
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    /**
     * Wires the toolbar, buttons and ViewModels, then starts the loading chain. The ViewModels
     * come from ViewModelProviders.of(this), so they are scoped to the fragment rather than to its
     * view.
     */
    private fun initViews() {
        (activity as AppCompatActivity?)!!.supportActionBar?.title = getString(R.string.billSummary)
        tinyDB = TinyDB(requireActivity())
        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB!!.getString("HTEXT")
        billSummaryViewModel = ViewModelProviders.of(this).get(BillSummaryViewModel::class.java)
        eBillViewModel = ViewModelProviders.of(this).get(EBillViewModel::class.java)
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        // Publishes this instance through the companion field so code holding only the companion
        // can reach permissionGranted.
        mOnPermissionInput = this
        pdfString = this
        // Read once here; fetchData and getBillHistory pass it with !!, so a null stored value
        // throws there.
        subAccountNum = tinyDB!!.getString("SUBS_ACT_NO")
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).setColorSchemeColors(resources.getColor(R.color.primary))
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).setOnRefreshListener(this)
        // Reads OUT_STANDING_AMOUNT when tapped, so checkout gets whatever fetchData last stored,
        // or a value kept from an earlier session.
        mRootView.findViewById<View>(R.id.pay_now).setOnClickListener {
            startActivity(Intent(activity, CheckoutActivity::class.java).putExtra("SOURCE", "BILL_SUMMARY")
                    .putExtra("AMOUNT_PAYABLE", tinyDB!!.getString("OUT_STANDING_AMOUNT"))
                    .putExtra("advance_payment",""))
        }
        mRootView.findViewById<Button>(R.id.subscribe_ebill).setOnClickListener { EBillDialog() }
        // These three buttons each open PlanActivity and differ only in the Flag extra. The null
        // check skips the launch if the fragment is no longer attached.
        mRootView.findViewById<View>(R.id.btn_billHistory).setOnClickListener {
            val activity = activity
            if (activity != null) {
                val intent = Intent(activity, PlanActivity::class.java)
                intent.putExtra("Flag", "26")
                activity.startActivity(intent)
            }
        }

        mRootView.findViewById<View>(R.id.btn_PaymentHistory).setOnClickListener {
            val activity = activity
            if (activity != null) {
                val intent = Intent(activity, PlanActivity::class.java)
                intent.putExtra("Flag", "27")
                activity.startActivity(intent)
            }
        }
        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener {
            val activity = activity
            if (activity != null) {
                val intent = Intent(activity, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                activity.startActivity(intent)
            }
        }
        // Starts empty; each history response clears it before it is reused.
        getBillHistoryResponseList = ArrayList()

        // One dialog covers both requests started below, and each may dismiss it on its own.
        progressDialog.show(requireActivity(), getString(R.string.please_wait))
        // Without a network nothing loads. onRefresh only repeats the e-bill query, so outstanding
        // and history are not retried by a swipe.
        if (Commons.isNetworkAvailable(activity)) {
            getEBillStatus("Q")
            fetchData()
        } else {
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Sends the outstanding request and observes the reply. Code 0 stores the amount, updates the
     * views and moves on to bill history. A null or empty Response skips straight to history and
     * leaves the amount views untouched. A non-zero code shows RESP_MSG and ends the chain, so
     * history and banners are not loaded.
     */
    private fun fetchData() {
        billSummaryViewModel!!.getOutStanding(subAccountNum!!)
        billSummaryViewModel!!.getOutstandingMainResponse!!.observe(viewLifecycleOwner, Observer { getOutstandingMainResponse ->
            try {
                // Execution continues after this error dialog; the checks below still run.
                if (getOutstandingMainResponse.toString().isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE), "1")
                }
                if (getOutstandingMainResponse.Response != null && getOutstandingMainResponse.Response.isNotEmpty()) {
                    // A non-numeric RESP_CODE throws NumberFormatException, which reaches the
                    // final catch and shows the exception text.
                    if (getOutstandingMainResponse.Response[0].RESP_CODE.toInt() == 0) {
                        strOutStanding = getOutstandingMainResponse.Response[0].outstanding
                        // Saved to TinyDB because setOutStanding and the pay button read the
                        // amount back from there, not from strOutStanding.
                        tinyDB!!.putString("OUT_STANDING_AMOUNT", strOutStanding!!)
                        setOutStanding()
                        getBillHistory()
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(activity, getOutstandingMainResponse.Response[0].RESP_MSG, "1")
                    }
                }else{
                    getBillHistory()
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                Commons.customErrorDialog(requireActivity(), e.toString(), "1")
            }
        })
    }

    /**
     * Every e-bill request goes through here with flag, account number and stored email. initViews
     * and onRefresh pass "Q", and the subscribe dialog passes "S". Each call replaces the previous
     * observer on the LiveData.
     */
    private fun getEBillStatus(flag: String) {
        // Sends the request first and then attaches a single observer to the response LiveData.
        eBillViewModel!!.eBillData(tinyDB!!.getString("SUBS_ACT_NO"), flag, tinyDB!!.getString("EMAIL_ID"))
        // Clears earlier observers so repeated refreshes do not leave several handlers reacting to
        // one response.
        eBillViewModel!!.eBillMainResponse!!.removeObservers(viewLifecycleOwner)
        eBillViewModel!!.eBillMainResponse!!.observe(viewLifecycleOwner, Observer { eBillMainResponse ->
            try {
                if (eBillMainResponse.toString().isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE), "1")
                }
                if (eBillMainResponse.response != null && eBillMainResponse.response.isNotEmpty()) {
                    if (eBillMainResponse.response[0].RESP_CODE.toInt() == 0) {
                        status = eBillMainResponse.response[0].STATUS
                        // A non-null adEbill means the subscribe dialog has been opened. The
                        // server message is shown with type "0", and the dialog closes 1000 ms
                        // later through a Handler bound to the main looper the observer runs on.
                        if (adEbill != null) {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(activity, eBillMainResponse.response[0].RESP_MSG, "0")
                            Handler().postDelayed({ adEbill!!.dismiss() }, 1000)
                        }
                        // Dismisses the shared progress dialog as well, which can happen before
                        // the outstanding and history requests finish.
                        if (status == "A") {
                            progressDialog.dialog.dismiss()
                            // requireView throws if the view is already gone; the final catch
                            // turns that into an error dialog.
                            requireView().findViewById<CardView>(R.id.ebill_layout).visibility = View.GONE
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(activity, eBillMainResponse.response[0].RESP_MSG, "1")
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
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(activity, "@BillSummary :$e", "1")
            }
        })
    }

    /**
     * Reached from fetchData both on success and on an empty outstanding reply. It builds the list
     * from the first bill record, then starts the banner load.
     */
    private fun getBillHistory() {
        billSummaryViewModel!!.billHistory(subAccountNum!!)

        billSummaryViewModel!!.getBillHistoryMainResponse!!.observe(viewLifecycleOwner, Observer { getBillHistoryMainResponse ->
            getBillHistoryResponseList!!.clear()
            try {
                if (getBillHistoryMainResponse.toString().isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(activity, "@BillSummary" + getString(R.string.INVALID_RESPONSE), "1")
                }
                // Passes for a non-empty response list. An empty list takes the else branch, which
                // shows the content area without setting an adapter.
                if (getBillHistoryMainResponse.response != null && getBillHistoryMainResponse.response.isNotEmpty() || !getBillHistoryMainResponse.response.isEmpty()) {
                    if (getBillHistoryMainResponse.response[0].RESP_CODE.toInt() == 0) {
                        mRootView.findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                        // The cast needs the parsed list to be an ArrayList; otherwise a
                        // ClassCastException ends in the generic catch.
                        getBillHistoryResponseList = getBillHistoryMainResponse.response as ArrayList
                        linearLayoutManager = LinearLayoutManager(activity)
                        mRootView.findViewById<RecyclerView>(R.id.mainListView).layoutManager = linearLayoutManager
                        // Only the first record is shown. For a response of five bills, the
                        // adapter receives response[0], together with the root view and this
                        // fragment as its PdfString callback.
                        billSummaryAdapter = BillSummaryAdapter(mRootView, requireActivity(), getBillHistoryResponseList!![0], pdfString!!)
                        mRootView.findViewById<RecyclerView>(R.id.mainListView).adapter = billSummaryAdapter
                        // Banners load only after a successful history response, and that step
                        // dismisses the progress dialog.
                        getBannerData()
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(activity, getBillHistoryMainResponse.response[0].RESP_MSG, "1")
                    }
                } else {
                    progressDialog.dialog.dismiss()
                    mRootView.findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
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
                Commons.customErrorDialog(requireActivity(), "@BillSummary$e", "1")
            }
        })
    }

    /**
     * Dismisses the progress dialog at once, then requests banner images for the stored USER_ID
     * and the screen key shown. A non-empty reply fills the ViewPager and starts the auto-advance
     * timer. An empty reply only shows a toast.
     */
    private fun getBannerData() {
        progressDialog.dialog.dismiss()
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"), "SCREEN_15")
        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer { selectedImageDetailsMainResponse ->
            try {
                if (selectedImageDetailsMainResponse!!.response == null || selectedImageDetailsMainResponse.response.isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    // The loop assigns the same list on every pass, so it ends with imageList
                    // holding the whole response.
                    val size = selectedImageDetailsMainResponse.response.size
                    for (i in 0 until size) {
                        imageList = selectedImageDetailsMainResponse.response as ArrayList<ImageResponse>
                    }
                    if (imageList.size != 0) {
                        progressDialog.dialog.dismiss()
                        mRootView.findViewById<ViewPager>(R.id.view_pager).adapter = ImageSliderAdapter(requireActivity(), imageList)
                        numPages = imageList.size
                        // Created on the main thread inside the observer, so runnables posted from
                        // the timer's background thread run on the UI thread, where the ViewPager
                        // can be changed.
                        val handler = Handler()
                        // Advances the banner slider, wrapping back to the first page
                        val update = Runnable {
                            // Wraps after the last page. With numPages 3, the values shown are 0,
                            // 1, 2, then the counter is reset to 0.
                            if (currentPage == numPages) {
                                currentPage = 0
                            }
                            // Post-increment shows currentPage and then advances it. The first
                            // tick at 2000 ms re-selects page 0; page 1 follows at 4000 ms.
                            mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }
                        // A later banner response replaces the timer instead of adding a second
                        // one that would advance pages twice as fast.
                        bannerTimer?.cancel()
                        bannerTimer = Timer()
                        bannerTimer!!.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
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
                Log.e("BillSummaryBannes", e.toString())
            }
        })
    }

    /**
     * Enables payment and fills the amount and due date from TinyDB. DUE_DATE is read here but
     * never written anywhere in this fragment.
     */
    private fun setOutStanding() {
        mRootView.findViewById<View>(R.id.pay_now).isEnabled = true
        // Prefixes the stored amount with a currency sign and a space.
        mRootView.findViewById<BoldTextView>(R.id.current_outstanding_charges).text = "\u20B9 " + tinyDB!!.getString("OUT_STANDING_AMOUNT")
        mRootView.findViewById<MyTextView>(R.id.due_date).text = "DUE DATE " + tinyDB!!.getString("DUE_DATE")
    }

    /**
     * Downloads the bill PDF into external storage and then opens pdf_url in a viewer. The result
     * is the server's content length (or the bytes read when none is sent), or -1 when the user cancels.
     */
    private inner class DownloadFile : AsyncTask<String, Int, Int>() {
        /**
         * Bytes read so far. onPostExecute compares it with the task result to decide whether the
         * download completed.
         */
        internal var progress = 0
        /**
         * Cleared by the Cancel button or the back key. The read loop checks it before each chunk,
         * so a cancel takes effect after the current chunk is written.
         */
        internal var continueDownloading = true

        /**
         * Disables pull-to-refresh while downloading; it is re-enabled on cancel or in
         * onPostExecute.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).isEnabled = false
            progressBar = ProgressDialog(activity, R.style.PrimaryAccent)
            progressBar!!.setMessage("Downloading Bill Statement")
            progressBar!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressBar!!.isIndeterminate = false

            // Not cancelable by touch, so the download ends early only through the Cancel button
            // or the back-key handler, and both clear continueDownloading.
            progressBar!!.setCancelable(false)
            progressBar!!.setButton(DialogInterface.BUTTON2, "Cancel") { dialogInterface, which ->
                dialogInterface.dismiss()
                continueDownloading = false
                mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).isEnabled = true
            }
            progressBar!!.setOnKeyListener { dialogInterface, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss()
                    continueDownloading = false
                    mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).isEnabled = true

                }
                // Returns false so the key event is not consumed.
                false
            }

            // The maximum of 100 matches the whole-number percentages produced by getPercentage.
            progressBar!!.max = 100
            progressBar!!.progress = 0
            progressBar!!.show()
        }

        /**
         * The first argument is the URL and the second the file name; every caller in this
         * fragment passes pdf_url and "Connect.pdf".
         */
        override fun doInBackground(vararg f_url: String): Int? {
            var count: Int
            val url = f_url[0]
            val fileName = f_url[1]
            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            Log.d("extStorageDirectory", extStorageDirectory)

            val folder = File(extStorageDirectory, "Connect")
            // The mkdir result is ignored, so an existing folder is simply reused.
            folder.mkdir()
            Log.d("folder", "" + folder)
            // Uses a fixed name, and FileOutputStream truncates the file, so each download
            // overwrites the previous copy.
            val file = File(folder, fileName)
            try {
                file.createNewFile()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
            var totalSize = 0
            try {
                //create url and connect
                val url1 = URL(url)
                val connection = url1.openConnection() as HttpURLConnection
                connection.connect()
                val input = connection.inputStream
                val fileOutputStream = FileOutputStream(file)
                // contentLength is -1 when the server sends no length. The byte count read is then
                // returned as the total.
                totalSize = connection.contentLength
                Log.e("content size", "" + totalSize)
                // Reads in chunks of up to 1 MiB.
                val data = ByteArray(1024 * 1024)
                count = input.read(data)
                // read returns -1 at end of stream, which ends the loop.
                while (count > 0 && continueDownloading) {
                    progress += count
                    Log.e("progress", "" + progress)
                    // Integer percentage, for example 250000 bytes of a 1000000-byte file gives
                    // 25.
                    val percent = getPercentage(progress, totalSize)
                    Log.e("percent", "" + percent)
                    publishProgress(percent)
                    fileOutputStream.write(data, 0, count)
                    count = input.read(data)
                }

                Log.e("continueDownloading ", "" + continueDownloading)
                fileOutputStream.close()
                // A cancelled download returns -1 after closing the stream; the partly written
                // file stays on disk.
                if (!continueDownloading) {
                    return -1
                }
                // With no length header, the byte count is returned, so it equals progress and
                // onPostExecute treats the download as complete.
                if (totalSize < 0) {
                    return progress
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Otherwise returns the server's length. For a length of 500000, reading all 500000
            // bytes matches progress and opens the viewer; a stream ending at 300000 shows
            // "Download Error!".
            return totalSize
        }

        private fun getPercentage(progress: Int, total: Int): Int {
            return progress * 100 / total
        }

        override fun onProgressUpdate(vararg progress: Int?) {
            super.onProgressUpdate(*progress)
            // Runs on the UI thread with the latest value passed to publishProgress.
            progressBar!!.progress = progress[0]!!
        }

        override fun onPostExecute(aVoid: Int?) {
            super.onPostExecute(aVoid)
            try {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).isEnabled = true
                // The download is complete only when the bytes read match the reported content length
                if (aVoid != null && progress == aVoid) {
                    if (progressBar!!.isShowing) {
                        progressBar!!.dismiss()
                    }
                    // Opens the remote pdf_url in a viewer, not the file just saved.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pdf_url))
                    startActivity(intent)
                } else {
                    // -1 comes only from a cancel; any other mismatch is reported as a download
                    // error.
                    if (aVoid != null && aVoid == -1) {
                        Commons.toast(activity!!, "Download has been cancelled!")
                    } else {
                        Commons.toast(activity!!, "Download Error!")
                    }
                    progressBar!!.cancel()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * OnPermissionInput callback: on true it starts the download of the current pdf_url, and on
     * false it explains that write access is missing.
     */
    override fun permissionGranted(isGranted: Boolean) {
        Log.e("granted", isGranted.toString() + "")
        if (isGranted) {
            DownloadFile().execute(pdf_url, "Connect.pdf")
        } else {
            AlertDialog.Builder(activity)
                    .setTitle("Connect says,")
                    .setMessage("This app cannot download the pdf because it does not have access to write permission.")
                    .setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
                    .show()
        }
    }

    /**
     * PdfString callback. It turns the given path into pdf_url, with backslashes replaced by "//"
     * (so "a\b.pdf" becomes "a//b.pdf") and the stored email, DN_NO and account number added as
     * query parameters. Then it downloads at once if write permission is held, or asks for it
     * first.
     */
    override fun onSubmit(filepath: String) {

        try {
            var filename = filepath.replace("\\", "//")
            if (filename.trim { it <= ' ' }.isEmpty()) {
                Commons.customErrorDialog(activity, "PDF is currently Unavailable", "1")
            } else {
                val email = tinyDB!!.getString("EMAIL_ID")
                val dnNum = tinyDB!!.getString("DN_NO")
                pdf_url = WebServiceClient.PORTAL_URL + "imageFiles/frmpdf.aspx?img=$filename&MailTo=$email&msisdn=$dnNum&acno=" + tinyDB!!.getString("SUBS_ACT_NO")
                Log.e("pdf_url", pdf_url)
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Requested through the fragment, so the answer comes back to
                    // onRequestPermissionsResult here with code 222, which then starts the
                    // download.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_WRITE_EXTERNAL_STORAGE)
                } else {
                    DownloadFile().execute(pdf_url, "Connect.pdf")
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Only the e-bill status is queried again; outstanding, history and banners are not reloaded.
     * The refresh spinner stops right away instead of waiting for the response.
     */
    override fun onRefresh() {
        if (Commons.isNetworkAvailable(this.activity)) {
            getEBillStatus("Q")
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).setRefreshing(false)
        } else {
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_bill).setRefreshing(false)
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Reuses the add_profile layout as a subscribe dialog: the email field is prefilled from
     * EMAIL_ID and disabled, and the OTP link is hidden. Subscribe sends flag "S", and
     * getEBillStatus reads the email from TinyDB, not from the field.
     */
    private fun EBillDialog() {
        val alertDialog = AlertDialog.Builder(activity)
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.add_profile, null)

        val bActionProfile = view.findViewById<Button>(R.id.b_action_profile)
        val emailAdd = view.findViewById<EditText>(R.id.dn_number)
        val tvSendOtp = view.findViewById<TextView>(R.id.send_otp)

        emailAdd.isEnabled=false
        bActionProfile.text="Subscribe E-Bill"
        emailAdd.hint="Email Address"
        tvSendOtp.visibility=View.GONE
        emailAdd.text = Editable.Factory.getInstance().newEditable(tinyDB!!.getString("EMAIL_ID"))
        bActionProfile.setOnClickListener { view ->

            try {
                // The field is disabled, so it is empty only when no EMAIL_ID is stored.
                if (emailAdd.text.toString().isEmpty()) {
                    Commons.displaySnackbar(requireActivity(), view,"Please enter Email Address")
                } else {
                    if (Commons.isNetworkAvailable(requireActivity())) {
                        getEBillStatus("S")
                    } else {
                        Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
                    }
                }
            } catch (e: Exception) {
                Log.i("MESSAGE", "" + e.message)
            }
        }


        alertDialog.setView(view)
        // Kept so that getEBillStatus can show the server reply and close this dialog. Each
        // opening creates a new dialog and overwrites the reference.
        adEbill = alertDialog.create()
        adEbill!!.show()
    }

    /**
     * Handles only code 222; other request codes are passed to super and otherwise ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("called", "inside")
        Log.e("requestCode Bill", requestCode.toString()+"")

        when (requestCode) {
            // An empty grantResults array means the request was interrupted, and it is treated the
            // same as a denial.
            PERMISSION_WRITE_EXTERNAL_STORAGE ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    DownloadFile().execute(pdf_url, "Connect.pdf")
                } else {
                    AlertDialog.Builder(activity)
                            .setTitle("Connect says,")
                            .setMessage("This app cannot download the pdf because it does not have access to write permission.")
                            .setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
                            .show()
                }
        }
    }

    /**
     * Static members are shared by every instance. pdf_url is set in onSubmit and read by the
     * downloads and the viewer intent, so it keeps its last value after the fragment is gone.
     */
    companion object {
        /**
         * Request code for the storage permission; onRequestPermissionsResult matches results
         * against it.
         */
        const val PERMISSION_WRITE_EXTERNAL_STORAGE = 222
        var mOnPermissionInput: OnPermissionInput? = null
        var pdf_url = ""
    }
}
