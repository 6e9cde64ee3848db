/*
 * Shows the account's e-bill subscription state and lets the user subscribe or fetch the bill as a
 * PDF. When the view is created, and again on each swipe refresh, the fragment asks EBillViewModel
 * for the status with mode "Q". Its LiveData observer then switches between the subscribe button
 * and a message. The subscribe dialog sends mode "S" through the same path, and the account
 * number, email and DN_NO come from TinyDB. A PDF path arriving through onSubmit becomes a portal
 * URL kept in the companion object. Once write-storage permission is held, the inner DownloadFile
 * task saves it as Connect/Connect.pdf on external storage with a progress dialog and then opens
 * it in a PDF viewer.
 */
package lorrotec.connect.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.callbacks.OnPermissionInput
import lorrotec.connect.callbacks.PdfString
import lorrotec.connect.model.EBillMainResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.Commons.Companion.customErrorDialog
import lorrotec.connect.utilities.Commons.Companion.displaySnackbar
import lorrotec.connect.utilities.Commons.Companion.isNetworkAvailable
import lorrotec.connect.utilities.Commons.Companion.toast
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.EBillViewModel

/**
 * Implements PdfString through onSubmit, OnPermissionInput through permissionGranted and
 * OnRefreshListener through onRefresh, so other components and the swipe layout call back into it.
 */
class EbillFragment : Fragment(), PdfString, OnPermissionInput, OnRefreshListener {

    /**
     * Loading dialog shown for the first status query; the status observer dismisses it whether
     * the response succeeds, fails or throws.
     */
    private val progressDialog = CustomProgress()
    private lateinit var eBillViewModel: EBillViewModel
    internal lateinit var mRootView: View
    private lateinit var tinyDB: TinyDB
    /**
     * STATUS from the last successful response; "A" hides the subscribe button.
     */
    private var status =""
    /**
     * Horizontal download dialog created in DownloadFile.onPreExecute and used by its progress and
     * completion callbacks.
     */
    private var progressBar: ProgressDialog? = null
    /**
     * Subscribe dialog; it stays null until EBillDialog first runs, and its being non-null is what
     * makes the status observer show a success dialog and close it.
     */
    private var adEbill: AlertDialog? = null
    private var oPDFString: PdfString? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_ebill, container, false)
        initViews()
        return mRootView
    }

    /**
     * Runs on each view creation from onCreateView. It registers this fragment as the static
     * mOnPermissionInput and starts the first status query, which needs tinyDB and eBillViewModel
     * to be set above it.
     */
    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.str_ebill)
        tinyDB = TinyDB(requireActivity())
        oPDFString = this
        mOnPermissionInput = this
        eBillViewModel = ViewModelProviders.of(this).get(EBillViewModel::class.java)
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).setColorSchemeColors(resources.getColor(R.color.primary))
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).setOnRefreshListener(this)
        // Without a connection no request is made and an error dialog is shown, so the screen
        // keeps its layout defaults until a refresh succeeds.
        if (isNetworkAvailable(requireActivity())) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            getEBillStatus("Q")
        } else {
            progressDialog.dialog.dismiss()
            val mMessage = getString(R.string.internetconeect)
            customErrorDialog(requireActivity(), mMessage, "1")
        }
        mRootView.findViewById<Button>(R.id.subscribe_ebill).setOnClickListener { EBillDialog() }

        // This button only launches PlanActivity with Flag "25"; the download in this class is
        // started from onSubmit.
        mRootView.findViewById<Button>(R.id.view_pdf).setOnClickListener {

            activity?.let {
                it.startActivity(
                    Intent(it, PlanActivity::class.java)
                        .putExtra("Flag", "25")
                )
            }

        }

    }

    /**
     * Builds the subscribe dialog from the add_profile layout, relabelled: the field is disabled
     * and filled with the stored EMAIL_ID, and the OTP link is hidden. The request sends the
     * TinyDB email, not the field's text, so the empty check only blocks subscribing when no email
     * is stored.
     */
    private fun EBillDialog() {
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        val layoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.add_profile, null)
        val btnSubscribecreate = dialogView.findViewById(R.id.b_action_profile) as Button
        val rgProfileName = dialogView.findViewById(R.id.dn_number) as EditText
        val tv_send_otp = dialogView.findViewById<View>(R.id.send_otp) as TextView
        tinyDB.getString("SUBS_ACT_NO")
        rgProfileName.isEnabled = false
        btnSubscribecreate.text = "Subscribe E-Bill"
        rgProfileName.hint = "Email Address"
        tv_send_otp.visibility = View.GONE
        rgProfileName.setText(Editable.Factory.getInstance().newEditable(tinyDB.getString("EMAIL_ID")) )
        btnSubscribecreate.setOnClickListener { v ->
            try {
                if (rgProfileName.text.toString().length == 0) {
                    displaySnackbar(requireActivity(), v, "Please enter Email Address")
                } else {
                    if (isNetworkAvailable(requireActivity())) {
                        // Goes through the same observer as the status query; a RESP_CODE of 0
                        // then shows RESP_MSG and closes this dialog a second later.
                        getEBillStatus("S")
                    } else {
                        val mMessage = getString(R.string.internetconeect)
                        customErrorDialog(requireActivity(), mMessage, "1")
                    }
                }
            } catch (e: Exception) {
                Log.i("MESSAGE", "" + e.message)
            }

        }
        alertDialogBuilder.setView(dialogView)
        adEbill = alertDialogBuilder.create()
        adEbill!!.show()
    }

    /**
     * Requests the e-bill status for the given mode and updates the screen
     * from the observed response.
     */
    private fun getEBillStatus(mode: String) {
        // The account number and stored email are sent for every mode. The !! on eBillMainResponse
        // below throws if eBillData leaves it null.
        val Uid = tinyDB.getString("SUBS_ACT_NO")
        eBillViewModel.eBillData(Uid, mode, tinyDB.getString("EMAIL_ID"))
        // Observers from earlier calls, whether from the first load, a refresh or subscribing,
        // are removed first, so each response is handled once.
        eBillViewModel.eBillMainResponse!!.removeObservers(viewLifecycleOwner)
        // Observing with viewLifecycleOwner ties delivery to the fragment's view, so updates stop
        // after onDestroyView.
        eBillViewModel.eBillMainResponse!!.observe(viewLifecycleOwner, Observer<EBillMainResponse> { response ->
            try {
                // A response whose toString is empty shows an error, and execution still falls
                // through to the list checks below.
                if (response.toString().isEmpty()) {
                    progressDialog.dialog.dismiss()
                    customErrorDialog(requireActivity(), getString(R.string.INVALID_RESPONSE), "1")
                }
                // A null or empty response list gives no UI update, but the progress dialog is
                // still dismissed.
                if (response.response.isNullOrEmpty()) {
                    progressDialog.dialog.dismiss()
                }
                response.response?.let {
                    if (it.isNotEmpty()) {
                        // RESP_CODE is a string parsed here: "0" is success, and "1" shows
                        // RESP_MSG as an error. A non-numeric code throws NumberFormatException,
                        // which the last catch turns into an error dialog showing the exception
                        // text.
                        if (it[0].RESP_CODE.toInt() ==0) {
                            progressDialog.dialog.dismiss()
                            status = it[0].STATUS
                            // adEbill is set only by EBillDialog. So once the subscribe dialog has
                            // been opened, this success dialog and the one-second delayed
                            // dismissal run on any successful response, including later "Q"
                            // refreshes.
                            if(adEbill!=null){
                                customErrorDialog(requireActivity(),it[0].RESP_MSG,"0")
                                Handler().postDelayed({
                                    adEbill!!.dismiss()
                                }, 1000)
                            }
                            // Status "A" replaces the subscribe button with RESP_MSG as text; any
                            // other status shows the button and hides the message.
                            if (status == "A"){
                                mRootView.findViewById<Button>(R.id.subscribe_ebill).visibility =View.GONE
                                mRootView.findViewById<TextView>(R.id.msgTxt).visibility =View.VISIBLE
                                mRootView.findViewById<TextView>(R.id.msgTxt).text =""+it[0].RESP_MSG
                            }else{
                                mRootView.findViewById<Button>(R.id.subscribe_ebill).visibility =View.VISIBLE
                                mRootView.findViewById<TextView>(R.id.msgTxt).visibility =View.GONE
                            }
                        } else {
                            progressDialog.dialog.dismiss()
                            customErrorDialog(requireActivity(), it[0].RESP_MSG, "1")
                        }
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                customErrorDialog(requireActivity(), e.toString(), "1")
            }
        })

    }


    /**
     * An asynctask to download file from the url in background thread
     * and display a progress dialog box while downloading
     */
    @SuppressLint("StaticFieldLeak")
    private inner class DownloadFile : AsyncTask<String, Int, Int>() {
        /**
         * Running byte count, written on the background thread and compared with the returned
         * result in onPostExecute to decide success.
         */
        internal var progress = 0// this is the overall progress
        /**
         * Cleared by the Cancel button or the back key on the main thread. The read loop checks it
         * after each read, so one more chunk may be read but is not written.
         */
        internal var continueDownloading = true

        /**
         * Disables swipe refresh while downloading; it is re-enabled on cancel and in
         * onPostExecute.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isEnabled = false
            progressBar = ProgressDialog(activity!! , R.style.PrimaryAccent)
            progressBar!!.setMessage("Downloading Bill Statement")//set the message
            progressBar!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressBar!!.isIndeterminate = false
            progressBar!!.setCancelable(false)
            progressBar!!.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel") { dialog, which ->
                dialog.dismiss()
                //kill the background thread that downloads the file
                continueDownloading = false
                mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isEnabled = true
            }
            // Returning false leaves the key event unconsumed even after back stops the download.
            progressBar!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                    //kill the background thread that downloads the file
                    continueDownloading = false
                    mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isEnabled = true
                }
                false
            }
            // The bar works in whole percent, matching getPercentage.
            progressBar!!.max = 100//Progress Dialog Max Value
            progressBar!!.progress = 0//Progress Dialog Start Value
            progressBar!!.show()//Display Progress Dialog
        }

        /**
         * params holds the URL, then the file name. On completion it returns the Content-Length,
         * or the bytes read when the length is unknown, and after a cancel it returns -1.
         */
        override fun doInBackground(vararg params: String): Int? {

            val fileUrl = params[0]
            val fileName = params[1]

            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            Log.d("extStorageDirectory", extStorageDirectory)
            val folder = File(extStorageDirectory, "Connect")
            // The result of mkdir is ignored, so an existing Connect folder is reused.
            folder.mkdir()
            Log.d("folder", "" + folder)

            val pdfFile = File(folder, fileName)
            // A failure here is only logged; FileOutputStream below creates or truncates the file
            // itself, or throws FileNotFoundException, which is caught below.
            try {
                pdfFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            var totalSize = 0
            try {
                val url = URL(fileUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connect()

                val inputStream = urlConnection.inputStream
                val fileOutputStream = FileOutputStream(pdfFile)
                totalSize = urlConnection.contentLength
                Log.e("content size", "" + totalSize)


                // Reads in 1 MiB chunks, so progress is published at most once per chunk.
                val buffer = ByteArray(1024 * 1024)//Set buffer type
                var bufferLength = 0
                // read returns -1 at the end of the stream, which ends the loop; each chunk is
                // counted and published before it is written.
                while (inputStream.read(buffer).also { bufferLength = it } > 0 && continueDownloading) {

                    progress += bufferLength//add all the values and update the progress here
                    Log.e("progress", "" + progress)
                    val percent = getPercentage(progress, totalSize)
                    Log.e("percent", "" + percent)
                    publishProgress(percent)

                    fileOutputStream.write(buffer, 0, bufferLength)
                }
                Log.e("continueDownloading ", "" + continueDownloading)
                //close the output stream when complete //
                fileOutputStream.close()

                // For a 3,000,000-byte body read to the end, progress and the return value are
                // both 3000000; after Cancel the return is -1 however much was read.
                return if (continueDownloading) {
                    if (totalSize >= 0) totalSize else progress
                } else
                    -1

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Reached only when an exception was caught above; totalSize is then 0 if the failure
            // came before the Content-Length was read, otherwise that length.
            return totalSize
        }


        /**
         * To get percentage of progress
         */
        private fun getPercentage(progress: Int, fileLength: Int): Int {
            // Integer percent, rounded down: 524288 bytes of 2097152 gives 52428800 / 2097152 =
            // 25.
            return progress * 100 / fileLength

        }

        /**
         * Runs on the main thread with the value given to publishProgress.
         */
        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            progressBar!!.progress = values[0]!!
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            // activity!! throws NullPointerException once the fragment is detached; that and any
            // other exception in this callback are only logged.
            try {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isEnabled = true
                // This is a success only when the bytes counted match the returned size, so a
                // cancelled run (-1) or a failed connection (0 returned with progress still 0)
                // goes to the else branch. When the server omits Content-Length, the bytes read
                // are returned instead, so a complete download still succeeds.
                if (progress == result) {
                    if (progressBar!!.isShowing)
                        progressBar!!.dismiss()
                    toast(activity!! , "Download complete!")

                    // Wait for a second before opening the PDF so the user can see completion //
                    val handler = Handler()
                    handler.postDelayed({
                        // The path is fixed to Connect/Connect.pdf, matching the folder made in
                        // doInBackground and the file name both callers pass to execute.
                        val pdfFile = File(
                            Environment.getExternalStorageDirectory().toString() + "/Connect/Connect.pdf"
                        )
                        Log.d("pdfFile", "" + pdfFile)
                        val path = Uri.fromFile(pdfFile)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(path, "application/pdf")
                        // Any exception other than a missing viewer, such as the fragment no
                        // longer being attached, is swallowed without a message.
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            toast(activity!!, "No Application available to view PDF")
                        } catch (e: Exception) {
                        }
                    }, 1000)
                } else {
                    // result is -1 only after a cancel; every other mismatch counts as an error.
                    if (result != null && result == -1) {
                        toast(activity!!, "Download has been cancelled!")

                    } else {
                        toast(activity!!, "Download Error!")
                    }
                    // cancel closes the bar in both cases, even though Cancel or back may already
                    // have dismissed it.
                    progressBar!!.cancel()
                }
            } catch (nu: NullPointerException) {
                nu.printStackTrace()
            } catch (es: IllegalStateException) {
                es.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Receives a PDF path and turns each backslash into "//", so a\b.pdf becomes a//b.pdf. It then
     * builds the portal URL with the email, DN_NO and account number from TinyDB. The URL is kept
     * in the static pdf_url so permissionGranted can start the download once permission has been
     * asked for.
     */
    override fun onSubmit(filepath: String) {
        try {
            var filename = filepath.replace("\\", "//")
            // A path that is blank after trimming means no PDF, so no URL is built and nothing
            // downloads.
            if (filename.trim() == "") {
                customErrorDialog(requireActivity(), "PDF is currently Unavailable", "1")
                return
            }
            pdf_url =
                WebServiceClient.PORTAL_URL + "imageFiles/frmpdf.aspx?img=" + filename + "&MailTo=" + tinyDB.getString("EMAIL_ID") + "&msisdn=" + tinyDB.getString("DN_NO") + "&acno=" + tinyDB.getString("SUBS_ACT_NO")

            Log.e("pdf_url", pdf_url!!)
            // The request goes through the activity with code 222, so its result arrives there.
            // Only when permission is already held does the download start here.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_WRITE_EXTERNAL_STORAGE
                )
            } else {

                DownloadFile().execute(pdf_url!!, "Connect.pdf")
            }

        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Called with the result of the write external storage permission request
    override fun permissionGranted(isGranted: Boolean) {
       Log.e("granted", "" + isGranted)
        // Uses the static pdf_url set by the last onSubmit and the same fixed file name as the
        // direct download.
        if (isGranted) DownloadFile().execute(
            pdf_url, "Connect.pdf"
        )
        else {
            val listener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("Connect says,").setMessage("This app cannot download the pdf because it does not have access to write permission.").setPositiveButton("Ok", listener).show()
        }
    }

    /**
     * Hides the spinner at once and leaves the result to the observer; unlike the first load, no
     * progress dialog is shown.
     */
    override fun onRefresh() {
        if (isNetworkAvailable(requireActivity())) {
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isRefreshing = false
            getEBillStatus("Q")
        } else {
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isRefreshing = false
            val mMessage = getString(R.string.internetconeect)
            customErrorDialog(requireActivity(), mMessage, "1")
        }
    }

    /**
     * Static state shared across instances: mOnPermissionInput points at the fragment whose
     * initViews ran last, and pdf_url keeps the last URL built by onSubmit.
     */
    companion object {
        var messageView: TextView? = null
        lateinit var mOnPermissionInput: OnPermissionInput
        var pdf_url: String? = null
        /**
         * Request code sent with the storage permission request in onSubmit.
         */
        val PERMISSION_WRITE_EXTERNAL_STORAGE = 222
    }
}
