/*
 * Shows a subscriber's bill history in a list with a rotating banner above it, and downloads a
 * chosen bill as a PDF. initViews reads the sub-account number from TinyDB, shows a loading dialog
 * and asks BillSummaryViewModel for the history. That observer fills the RecyclerView and, on a
 * success code, calls getBannerData, whose observer fills the ViewPager and starts a timer that
 * pages it. onSubmit, the PdfString callback, builds pdf_url and either starts DownloadFile at
 * once or requests storage write permission, and both permission callbacks start the same download
 * once it is granted.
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
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_bill_history.view.*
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
import lorrotec.connect.adapter.BillSummaryAdapter_Details
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.callbacks.OnPermissionInput
import lorrotec.connect.callbacks.PdfString
import lorrotec.connect.model.GetBillHistoryResponse
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.Commons.Companion.customErrorDialog
import lorrotec.connect.utilities.Commons.Companion.isNetworkAvailable
import lorrotec.connect.utilities.Commons.Companion.toast
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.BillSummaryViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Acts as its own PdfString, which is handed to the list adapter, and as its own
 * OnPermissionInput, which initViews stores in the companion.
 */
class BillHistoryFragment : Fragment(), PdfString, OnPermissionInput {
    /**
     * Inflated in onCreateView; every synthetic view lookup goes through it, so nothing may touch
     * views before it is assigned.
     */
    internal lateinit var mRootView: View
    private lateinit var pdfString: PdfString
    /**
     * Replaced by the response list itself when the first entry's RESP_CODE is 0; the adapter is
     * built over that same list instance.
     */
    private lateinit var getBillHistoryResponseList: ArrayList<GetBillHistoryResponse>
    private lateinit var billSummaryAdapter: BillSummaryAdapter_Details
    private lateinit var subAccountNum: String
    /**
     * Horizontal download dialog, created anew in each DownloadFile.onPreExecute and then driven
     * by that task's progress and post-execute callbacks.
     */
    private lateinit var progressBar:ProgressDialog
    private lateinit var tinyDB:TinyDB
    /**
     * Index the banner runnable shows next; it wraps to 0 once it reaches numPages.
     */
    private  var currentPage = 0
    /**
     * Number of banner images, set when the slider adapter is attached.
     */
    private  var numPages = 0
    private lateinit var imageList:ArrayList<ImageResponse>
    private lateinit var billSummaryViewModel: BillSummaryViewModel
    private lateinit var selectedImagesViewModel: SelectedImagesViewModel
    /**
     * Loading dialog shown before the bill request and dismissed on the error, no-data and banner
     * paths.
     */
    private val progressDialog=CustomProgress()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Kept so the banner timer can be cancelled before a replacement is scheduled and again in
     * onDestroyView.
     */
    private var bannerTimer: Timer? = null
    companion object{
         /**
          * Last built PDF address, kept in the companion so the permission callbacks can download
          * it after onSubmit returns; it is shared by every instance.
          */
         var pdf_url = ""
        /**
         * Request code that onRequestPermissionsResult matches to recognise the storage request.
         */
        const val PERMISSION_WRITE_EXTERNAL_STORAGE=223
        /**
         * Set to the current fragment in initViews, so code reaching the companion can report a
         * permission result to it.
         */
        var mOnPermissionInput:OnPermissionInput?=null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_bill_history, container, false)
        // initViews reads mRootView, so it has to run after inflation and before the view is
        // returned.
        initViews()
        return mRootView
    }


    private fun initViews() {
        // The host must be an AppCompatActivity; any other host throws ClassCastException here.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.setTitle(getString(R.string.billHistory))
        tinyDB=TinyDB(requireActivity())
        // Selecting the TextView lets a marquee ellipsize on it run, if the layout gives it one.
        mRootView.tv_slide.isSelected=true
        mRootView.tv_slide.text=tinyDB.getString("HTEXT")
        mRootView.tv_myOffer.setOnClickListener {
            activity?.let {
                val intent = Intent(it, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                it.startActivity(intent)
            }
        }
        // Both ViewModels are scoped to this fragment, so they outlive configuration changes but
        // not the fragment.
        billSummaryViewModel=ViewModelProviders.of(this).get(BillSummaryViewModel::class.java)
        selectedImagesViewModel=ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)

        mOnPermissionInput=this

        subAccountNum=tinyDB.getString("SUBS_ACT_NO")

        getBillHistoryResponseList=ArrayList()
        pdfString=this
        // Without a network nothing is requested and only a toast is shown.
        if (isNetworkAvailable(activity)){
            progressDialog.show(requireActivity(), getString(R.string.please_wait))

            getBillHistory()
        }else{
            progressDialog.dialog.dismiss()
            toast(requireActivity(), getString(R.string.internetconeect))

        }
    }

    private fun getBillHistory() {
        // The request is started first and its LiveData observed afterwards; the !! requires the
        // LiveData to exist once billHistory has been called, and observing with
        // viewLifecycleOwner stops updates when the view is destroyed.
        billSummaryViewModel.billHistory(subAccountNum)
        billSummaryViewModel.getBillHistoryMainResponse!!.observe(viewLifecycleOwner, Observer { response->
            getBillHistoryResponseList.clear()
            try {

                // An empty response string shows an error dialog but does not return, so the
                // checks below still run.
                if (response.toString().isEmpty()){
                    customErrorDialog(activity,"@BillSummary" + getString(R.string.INVALID_RESPONSE),"1")

                }

                // The list must have elements to take this branch; otherwise the list is hidden
                // and the no-data text shown.
                if (!response.response.isNullOrEmpty() || response.response.isNotEmpty()){

                    // Only the first entry decides the outcome: 0 is success, any other code shows
                    // that entry's RESP_MSG. A non-numeric code throws NumberFormatException,
                    // which the generic catch turns into an error dialog.
                    if (response.response[0].RESP_CODE.toInt() == 0){

                        for (billDetails in response.response){
                            // Every pass assigns the same list, so afterwards the field is the
                            // response list cast to ArrayList; a list of another type throws here
                            // and lands in the generic catch.
                            getBillHistoryResponseList=response.response as ArrayList<GetBillHistoryResponse>

                        }
                        if (getBillHistoryResponseList.size!=0) {
                            mRootView.mainListView.visibility = View.VISIBLE
                            mRootView.tv_noData.visibility = View.GONE
                            // A new layout manager and adapter are made on each emission, with
                            // this fragment passed as the PdfString target.
                            linearLayoutManager = LinearLayoutManager(activity)
                            mRootView.mainListView.layoutManager = linearLayoutManager
                            billSummaryAdapter = BillSummaryAdapter_Details(mRootView, requireActivity(), getBillHistoryResponseList,pdfString)
                            mRootView.mainListView.adapter = billSummaryAdapter
                        } else {
                            progressDialog.dialog.dismiss()
                            mRootView.mainListView.visibility = View.GONE
                            mRootView.tv_noData.visibility = View.VISIBLE

                        }
                        // Banners load after any success code, even with zero bills; when the list
                        // is non-empty the loading dialog stays up until the banner observer
                        // dismisses it.
                        getBannerData()
                    }else{
                        progressDialog.dialog.dismiss()
                        mRootView.mainListView.visibility = View.GONE
                        customErrorDialog(activity,response.response[0].RESP_MSG,"1")

                    }
                }else{
                    progressDialog.dialog.dismiss()
                    mRootView.mainListView.visibility = View.GONE
                    mRootView.tv_noData.visibility = View.VISIBLE
                }
            }catch (e:SocketTimeoutException){
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                toast(activity,getString(R.string.weekInternet))
            }catch (e:TimeoutException){
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                toast(activity,getString(R.string.weekInternet))

            }catch (e:Exception){
                progressDialog.dialog.dismiss()
                customErrorDialog(requireActivity(), "@BillSummary$e", "1")
            }
        } )
    }

    /**
     * Builds pdf_url from PORTAL_URL, the file path and the stored email, number and account
     * values, then downloads at once if storage writing is already granted, or asks for it and
     * leaves the download to onRequestPermissionsResult.
     */
    override fun onSubmit(filepath: String) {
        try {
            // Each backslash becomes two forward slashes, so a\b.pdf turns into a//b.pdf.
            val filename=filepath.replace("\\","//")
            // Trimming every character up to a space makes a whitespace-only path count as
            // missing.
            if (filename.trim { it <= ' ' }.isEmpty()) {
                customErrorDialog(activity, "PDF is currently Unavailable", "1")
            } else {
                pdf_url = WebServiceClient.PORTAL_URL + "imageFiles/frmpdf.aspx?img=" + filename + "&MailTo=" + tinyDB.getString("EMAIL_ID") + "&msisdn=" + tinyDB.getString("DN_NO") + "&acno=" + tinyDB.getString("SUBS_ACT_NO")
                Log.e("pdf_url", pdf_url)

                //Check if storage permissions are given
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //Start downloading PDF file here
                    DownloadFile().execute(pdf_url, "Connect.pdf")
                } else {
                    // The fragment form of requestPermissions sends the result to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_WRITE_EXTERNAL_STORAGE)
                }

            }
        }catch (e: NullPointerException) {
            e.printStackTrace()
        }

        catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Same outcome as onRequestPermissionsResult, but driven by a boolean from whichever caller
     * holds this OnPermissionInput; both download pdf_url as onSubmit last set it.
     */
    override fun permissionGranted(isGranted: Boolean) {
        Log.e("granted", "" + isGranted)
        if (isGranted){
            DownloadFile().execute(pdf_url, "Connect.pdf");
        }else{
            val listener = DialogInterface.OnClickListener { dialog, which ->
        dialog.dismiss()
    }
            AlertDialog.Builder(activity)
                    .setTitle("Connect says,")
                    .setMessage("This app cannot download the pdf because it does not have access to write permission.")
                    .setPositiveButton("Ok", listener).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("called", "inside")
        Log.e("requestCode Bill", "" + requestCode)
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults, as when the request is interrupted, counts as denied and
            // shows the dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DownloadFile().execute(pdf_url,"Connect.pdf")
            }else{
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }
                AlertDialog.Builder(activity)
                        .setTitle("Connect says,")
                        .setMessage("This app cannot download the pdf because it does not have access to write permission.")
                        .setPositiveButton("Ok",listener).show()
            }
        }

    }


    /**
     * Streams a URL into a fixed-name file under a folder at the external storage root while
     * publishing percentages to progressBar, then opens the URL in a viewer on success. An
     * AsyncTask runs only once, so every download creates a new instance. progress and
     * continueDownloading are shared between the UI thread, through the Cancel button and the back
     * key, and the background loop.
     */
    private inner class DownloadFile : AsyncTask<String, Int, Int>() {
        /**
         * Running count of bytes read; onPostExecute compares it with the value doInBackground
         * returns.
         */
        internal var progress = 0
        /**
         * Cleared by Cancel or the back key and checked by the read loop, so cancelling takes
         * effect after the current read.
         */
        internal var continueDownloading = true
        override fun onPreExecute() {
            super.onPreExecute()
            progressBar = ProgressDialog(activity, R.style.PrimaryAccent)
            progressBar.setMessage("Downloading Bill Statement")
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressBar.isIndeterminate = false
            // Outside touches do not cancel the dialog, so the Cancel button and back key below
            // are the ways to stop, and both clear continueDownloading.
            progressBar.setCancelable(false)
            progressBar.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel") { dialog, which ->
                dialog.dismiss()
                continueDownloading = false
            }
            progressBar.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                    continueDownloading = false
                }
                // Returning false leaves the key event unconsumed.
                false
            }
            progressBar.max = 100
            progressBar.progress = 0
            progressBar.show()
        }

        override fun doInBackground(vararg params: String?): Int? {
            // The cast assumes two non-null params: index 0 is the URL and index 1 the file name.
            var strings= params as Array<String>
            val pdfUrl = strings[0]
            val pdfName = strings[1]
            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            Log.d("extStorageDirectory", extStorageDirectory)
            val folder = File(extStorageDirectory, "Connect")
            // The mkdir result is ignored; an existing folder is reused, and a failure shows up
            // only when the file is created or opened.
            folder.mkdir()
            Log.d("folder", "" + folder)
            val pdfFile = File(folder, pdfName)
            try {
                // An IOException here is only logged; if the file still cannot be opened,
                // FileOutputStream throws FileNotFoundException, which the outer catch logs.
                pdfFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            var totalSize = 0
            try {
                val url = URL(pdfUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connect()
                val inputStream = urlConnection.inputStream
                val fileOutputStream = FileOutputStream(pdfFile)
                // HttpURLConnection reports -1 here when the server sends no length.
                totalSize = urlConnection.contentLength
                Log.e("content size", "" + totalSize)
                val buffer = ByteArray(1024 * 1024)
                var len1 = 0
                while (inputStream.read(buffer).also { len1 = it } > 0) {
                    // Cancellation is checked after a read but before the write, so the chunk just
                    // read is not written.
                    if (!continueDownloading) break
                    progress += len1
                    Log.e("progress", "" + progress)
                    // For example, 250000 of 1000000 bytes gives 25.
                    val percentage = getPercentage(progress, totalSize)
                    Log.e("percent", "" + percentage)
                    publishProgress(percentage)
                    fileOutputStream.write(buffer, 0, len1)
                }
                Log.e("continueDownloading ", "" + continueDownloading)
                fileOutputStream.close()
                // -1 tells onPostExecute the download was cancelled.
                if (!continueDownloading) return -1
                // With no length sent (-1), the bytes read are the whole file.
                if (totalSize < 0) return progress
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // After a caught exception this returns whatever totalSize held at that point.
            return totalSize
        }

        private fun getPercentage(progress: Int, totalSize: Int): Int {
            // Integer division truncates before the float conversion, so 999 of 1000 bytes gives
            // 99.
            return (progress * 100 / totalSize).toFloat().toInt()
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            var values=values as Array<Int>
            // Runs on the UI thread; each published percentage becomes the bar position out of its
            // maximum of 100.
            progressBar.progress = values[0]
        }

        override fun onPostExecute(aVoid: Int?) {
            super.onPostExecute(aVoid)
            try {
                // Success is recognised only when the bytes read equal the returned content
                // length, or the bytes read when the server sent no length.
                if (aVoid != null && progress == aVoid) {
                    if (progressBar.isShowing) progressBar.dismiss()
                    // The viewer intent receives the remote pdf_url, not the saved file.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pdf_url))
                    startActivity(intent)
                } else {
                    // -1 from the cancel path gives the cancelled toast; any other mismatch is
                    // reported as a download error.
                    if (aVoid != null && aVoid == -1) {
                        toast(requireActivity(), "Download has been cancelled!")
                    } else {
                        toast(requireActivity(), "Download Error!")
                    }
                    progressBar.cancel()
                }
            } catch (e:NullPointerException){
                e.printStackTrace()
            }catch (e:java.lang.IllegalStateException){
                e.printStackTrace()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the banner timer so its runnable no longer posts to the pager of a destroyed view.
        bannerTimer?.cancel()
        bannerTimer = null
    }

    private fun getBannerData() {
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"),"SCREEN_15")
        // Observed after the request starts, as in getBillHistory; a null response fails the !!
        // below and falls to the generic catch.
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer {response->
            try {
                if (response!!.response.isNullOrEmpty()){
                    progressDialog.dialog.dismiss()
                    toast(activity,getString(R.string.INVALID_RESPONSE))

                }else {
                    for (i in response.response){
                        imageList=response.response as ArrayList<ImageResponse>

                    }
                    // With zero images the loading dialog is not dismissed here.
                    if (imageList.size!=0){

                        progressDialog.dialog.dismiss()

                        mRootView.view_pager.adapter=ImageSliderAdapter(requireActivity(),imageList)
                        numPages=imageList.size

                        // Auto-advance the banner slider every two seconds, wrapping to the first page
                        val handler = Handler()
                        val updates=Runnable {
                            // With three images, the pages shown go 0, 1, 2, and then currentPage,
                            // having reached 3, resets so page 0 follows.
                            if (currentPage==numPages){
                                currentPage=0
                            }
                            mRootView.view_pager.setCurrentItem(currentPage++,true)
                        }
                        bannerTimer?.cancel()
                        val swipeTimer= Timer()
                        bannerTimer=swipeTimer
                        // The timer fires on its own thread and posts to the main-thread handler,
                        // because ViewPager must be changed on the UI thread. Any earlier timer is
                        // cancelled first, and this one is cancelled when the view is destroyed.
                        swipeTimer.schedule(object :TimerTask(){
                            override fun run() {
                                handler.post(updates)
                            }

                        },2000,2000)
                    }
                }
            } catch (e:SocketTimeoutException){
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                toast(activity,getString(R.string.weekInternet))
            }catch (e:TimeoutException){
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                toast(activity,getString(R.string.weekInternet))
            } catch (e:Exception){
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                toast(activity,e.toString())
                Log.e("BillhistroyBannes",e.toString())
            }

        })
    }
}
