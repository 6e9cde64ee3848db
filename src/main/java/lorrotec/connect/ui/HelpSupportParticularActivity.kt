/*
 * Shows the help and support entries of one category as an expandable list and runs the server
 * calls that its rows and buttons start. At start, the complaint rows passed in the launching
 * intent are filtered by the chosen category and grouped by sub-category into an ordered map,
 * which feeds ExpandableListAdapterHelp. The adapter calls back through ComplaintProcess
 * (compaint, displayNextStep) and ClickListener (clickButton). Each callback starts a view-model
 * request and observes its LiveData, and most flows dismiss the shared progress dialog inside that
 * observer. The DND path runs in order: status check, OTP form dialog, OTP generation, then
 * complaint submission, with the dialog kept in a field that the later steps read. Values such as
 * the DN number, account number, user id and the last OTP are read from and written to TinyDB.
 */
package lorrotec.connect.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.ExpandableListAdapterHelp
import lorrotec.connect.callbacks.ClickListener
import lorrotec.connect.callbacks.ComplaintProcess
import lorrotec.connect.model.DataNext
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GenerateOTPMainResponse
import lorrotec.connect.model.GetComplaint
import lorrotec.connect.model.GetComplaintProcess
import lorrotec.connect.model.GetComplaintProcessMainResponse
import lorrotec.connect.model.GetDndRequest
import lorrotec.connect.model.GetDndRequestStatus
import lorrotec.connect.model.GetFupLimitCheck
import lorrotec.connect.model.GetHelpNextLevelData
import lorrotec.connect.model.GetHelpSupportNew
import lorrotec.connect.model.SaveDndComplaint
import lorrotec.connect.model.SaveDndComplaintMainResponse
import lorrotec.connect.model.SaveRequest
import lorrotec.connect.model.SaveRequestMainResponse
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.CopmlaintProcessViewModel

/**
 * Acts as its own ComplaintProcess and ClickListener, so the adapter's row actions arrive at
 * compaint, displayNextStep and clickButton below; initViews stores these self references in
 * complaintProcess and clickListener before it builds the adapter.
 */
class HelpSupportParticularActivity : AppCompatActivity(), ComplaintProcess, ClickListener {

    //for the dnd status
    private lateinit var addConnectionViewModel: AddConnectionViewModel
    /**
     * Scratch entry that is rebuilt for each row while the list is built; after the grouping loop
     * it holds the last entry built, which the final map insertion checks against.
     */
    lateinit var getHelpSupportNew: GetHelpSupportNew
    /**
     * Entries of allData whose category matched data, kept in their original order; the grouping
     * loop reads this list.
     */
    lateinit var allNewData: ArrayList<GetHelpSupportNew>
    lateinit var complaintProcess: ComplaintProcess
    var clickListener: ClickListener? = null
    /**
     * Category text taken from the launching intent; a row of allData is kept when this string
     * contains that row's CAT_DESC.
     */
    var data = ""
    var listAdapter: ExpandableListAdapterHelp? = null
    lateinit var copmlaintProcessViewModel: CopmlaintProcessViewModel
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    /**
     * Rows of the latest OTP response; generateOtp and generateOtpResend both overwrite it.
     */
    private lateinit var generateOTPList: ArrayList<GenerateOTP>
    private var strDeviceId = ""
    /**
     * OTP type sent with every OTP request made from the DND dialog.
     */
    private var otpType = "CMP"
    /**
     * Loaded from TinyDB key "OTP" just before the final submit is validated; validateFieldsOTP
     * compares the typed OTP with it.
     */
    private var strActualOtp = ""
    lateinit var tinyDB: TinyDB
    var CalendarHour: Int = 0
    var CalendarMinute: Int = 0
    /**
     * AM or PM suffix chosen by the time picker callback, then appended to the time text.
     */
    private var format = ""
    var timepickerdialog: TimePickerDialog? = null
    var calendar: Calendar? = null
    private lateinit var getDndRequestList: ArrayList<GetDndRequest>
    lateinit var saveDndComplaint: ArrayList<SaveDndComplaint>
    lateinit var getSaveRequestList: ArrayList<SaveRequest>
    /**
     * DND form dialog. openOtpDialogForDND sets it, and the OTP, validation and submit methods
     * read it through !!, so they rely on that method having run first.
     */
    private var dialog: Dialog? = null
    /**
     * One progress dialog shared by the request flows: most flows show it before a call, and the
     * observer dismisses it on each outcome it handles.
     */
    private val progressDialog = CustomProgress()
    /**
     * Complaint rows from the "allData" intent extra. It stays an empty list when the extras are
     * not read.
     */
    lateinit var allData: ArrayList<GetComplaint>
    /**
     * Entries of the sub-category group being filled right now; it is replaced by a new list when
     * a new group starts.
     */
    lateinit var allNew1Data: ArrayList<GetHelpSupportNew>
    lateinit var headerName: ArrayList<String>
    /**
     * Maps each sub-category name to its entries. Insertion order sets the order of the list's
     * groups.
     */
    lateinit var linkedHashMap: LinkedHashMap<String, List<GetHelpSupportNew>>
    lateinit var getComplaintList: ArrayList<GetComplaintProcess>
    lateinit var getDataNextLevelData: ArrayList<DataNext>
    private var isOtpThreadAlive = false
    /**
     * Zero until the first entry is grouped, so that the first entry never closes a group that
     * does not exist yet; it stays 1 afterwards.
     */
    var count = 0
    /**
     * Sub-category of the previous entry. The grouping loop tests it against the current entry to
     * find where one group ends and the next begins.
     */
    var dataFilter = ""
    /**
     * Key under which the group in allNew1Data is stored when that group is closed.
     */
    var Header = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_support_particular)

        // All setup runs after setContentView, because initViews looks up views such as the
        // toolbar and the list.
        initViews()
    }

    /**
     * Reads the intent and wires the toolbar, then builds the list in two passes: first it filters
     * allData by category, then it groups the matches by sub-category into linkedHashMap.
     */
    private fun initViews() {
        allNewData = ArrayList()
        getComplaintList = ArrayList()
        getSaveRequestList = ArrayList()
        allData = ArrayList()
        complaintProcess = this
        clickListener = this
        strDeviceId = Commons.setDeviceId(this).toString()
        headerName = ArrayList()
        allNew1Data = ArrayList()
        linkedHashMap = LinkedHashMap()

        // This view model serves the complaint, next-level, FUP, save-request and DND-save calls;
        // it is created once here and reused by those methods.
        copmlaintProcessViewModel = ViewModelProviders.of(this).get(CopmlaintProcessViewModel::class.java)

        // Both extras are read unless the "data" extra equals the empty string (ignoring case).
        // When the block is skipped, allData stays empty, no entries match, and the list gets no
        // adapter.
        if (intent != null && !intent.getStringExtra("data").equals("", ignoreCase = true)) {
            data = intent.getStringExtra("data")!!
            allData = intent.getParcelableArrayListExtra<GetComplaint>("allData")!!
        }
        // The toolbar becomes the action bar, with an up arrow and the "Help" subtitle, only when
        // the layout contains it.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.subtitle = "Help"
        }
        // The up arrow closes the screen and plays a slide animation pair.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }


        /// 1st stage
        tinyDB = TinyDB(this)

        // First pass: keeps each row whose CAT_DESC appears inside data as a substring. The
        // matching row is copied into a GetHelpSupportNew whose three middle fields are empty
        // strings.
        for (i in 0 until allData.size) {
            if (data.contains(allData[i].CAT_DESC)) {
                getHelpSupportNew = GetHelpSupportNew(
                    allData[i].SUBCAT_DESC,
                    allData.get(i).DATA,
                    allData.get(i).VALUE,
                    allData.get(i).LINK,
                    allData.get(i).LINK_TYPE,
                    allData.get(i).DATA_ID,
                    "", "", "",
                    allData.get(i).IS_ACCESS,
                    allData.get(i).IS_STATUS
                )
                allNewData.add(getHelpSupportNew)
            }

        }

        Log.d("alldata", allNewData.size.toString())


        // Group consecutive entries by sub-category; a new sub-category closes the previous group
        for (i in 0 until allNewData.size) {
            // A group boundary is a current sub-category that the previous one does not contain.
            // Trace for the sub-categories A, A, B: at i=0 the else branch runs because count is
            // 0; at i=1 "A" contains "A", so the entry is appended; at i=2 "A" does not contain
            // "B", so A is stored with two entries and a new list starts with B. The test is
            // containment, not equality, so a sub-category whose text lies inside the previous one
            // joins that group.
            if (!dataFilter.contains(allNewData[i].SUBCAT_DESC) && count != 0) {
                // Closes the previous group. If a sub-category shows up again after a different
                // one, put replaces the earlier list under that key, and the key keeps its first
                // position.
                linkedHashMap.put(Header, allNew1Data)

                getHelpSupportNew = GetHelpSupportNew(
                    allNewData[i].SUBCAT_DESC, allNewData.get(i).DATA, allNewData.get(i).VALUE,
                    allNewData.get(i).LINK,
                    allNewData.get(i).LINK_TYPE,
                    allNewData.get(i).DATA_ID, "", "", "",
                    allNewData.get(i).IS_ACCESS,
                    allNewData.get(i).IS_STATUS
                )

                // A fresh list is needed because the map still holds a reference to the old one;
                // clearing the old list would empty the stored group.
                allNew1Data = ArrayList()

                allNew1Data.add(getHelpSupportNew)
            } else {
                // Marks that a group is open, so later boundaries will close it.
                count = 1
                getHelpSupportNew = GetHelpSupportNew(
                    allNewData[i].SUBCAT_DESC, allNewData.get(i).DATA, allNewData.get(i).VALUE,
                    allNewData.get(i).LINK,
                    allNewData.get(i).LINK_TYPE,
                    allNewData.get(i).DATA_ID, "", "", "",
                    allNewData.get(i).IS_ACCESS,
                    allNewData.get(i).IS_STATUS

                )

                allNew1Data.add(getHelpSupportNew)
            }
            // Both trackers take the current entry's sub-category after either branch, so the next
            // iteration compares against it.
            Header = getHelpSupportNew.SUBCAT_DESC
            dataFilter = getHelpSupportNew.SUBCAT_DESC
        }
        // Stores the last open group, which the loop itself never closes. Since dataFilter was
        // just set from getHelpSupportNew, the containment test holds whenever any entry matched.
        if (allNewData.size > 0 && dataFilter.contains(getHelpSupportNew.SUBCAT_DESC)) {
            linkedHashMap.put(Header, allNew1Data)
        }

        if (allNewData.size > 0) {

            // Header order follows the map's insertion order, so groups appear in the order their
            // sub-categories were first seen.
            headerName = ArrayList(linkedHashMap.keys)

            listAdapter = ExpandableListAdapterHelp(
                this@HelpSupportParticularActivity,
                headerName, linkedHashMap, complaintProcess, clickListener!!
            )
            findViewById<ExpandableListView>(R.id.lvExp).setAdapter(listAdapter)
            // Opens the first group. This line is reached only when at least one entry exists, so
            // group 0 is present.
            findViewById<ExpandableListView>(R.id.lvExp).expandGroup(0)

        }
    }

    /**
     * Adapter callback for a complaint row. It sends the stored DN number with the row's dataId,
     * then acts on the first row of the response.
     */
    override fun compaint(groupPosition: Int, childPosition: Int, dataId: String) {

        // Every branch in the observer below dismisses this progress dialog.
        progressDialog.show(this@HelpSupportParticularActivity, getString(R.string.please_wait))

        copmlaintProcessViewModel.complaintProcess(tinyDB.getString("DN_NO"), dataId)
        val getGetComplaintProcessMainResponse: MutableLiveData<GetComplaintProcessMainResponse> =
            copmlaintProcessViewModel.getComplaintProcessMainResponse!!
        getGetComplaintProcessMainResponse.observe(this@HelpSupportParticularActivity,
            Observer { getHelpSupportMainResponse1 ->
                try {
                    getComplaintList =
                        getHelpSupportMainResponse1!!.response as ArrayList<GetComplaintProcess>

                    // responseCode "0" means the call succeeded; flag, fault id and message are
                    // then read from the first response row only.
                    if (getHelpSupportMainResponse1.responseCode.equals("0")) {

                        val res_FLAG = getHelpSupportMainResponse1.response[0].rESP_FLAG
                        val res_FAULT_ID =
                            getHelpSupportMainResponse1.response[0].rESP_FAULT_ID
                        val res_MESSAGE =
                            getHelpSupportMainResponse1.response[0].rESP_MESSAGE


                        // Flag "Y" (any case) offers to log a fault through ResponseDialog with
                        // the returned fault id. Any other flag only shows the message under the
                        // "Success" heading.
                        if (res_FLAG.equals("Y", ignoreCase = true)) {
                            progressDialog.dialog.dismiss()
                            ResponseDialog(this@HelpSupportParticularActivity, res_MESSAGE, getHelpSupportMainResponse1.responseMsg, res_FAULT_ID)
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.ResponseDialogNew(this@HelpSupportParticularActivity, res_MESSAGE, "Success")
                        }


                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            getHelpSupportMainResponse1.responseMsg, "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )
                }


            })
    }

    /**
     * Routes a row tap. Fup "F" (any case) first runs the FUP limit check, which moves on to
     * dataDisplayApi only when that check returns success; any other value fetches the next level
     * directly.
     */
    override fun displayNextStep(subCat: String, dataId: String, flag: String, Fup: String) {
        if (Fup.equals("F", ignoreCase = true)) {
            checkFuPApi(subCat, dataId, flag)
        } else {
            dataDisplayApi(subCat, dataId, flag)
        }

    }

    /**
     * Fetches the next help level for dataId and opens one of two sub-category screens with the
     * returned rows.
     */
    fun dataDisplayApi(subCat: String, dataId: String, flag: String) {
        progressDialog.show(this@HelpSupportParticularActivity, getString(R.string.please_wait))

        copmlaintProcessViewModel.complaintNextProcess(dataId)
        val getGetHelpNextLevelData: MutableLiveData<GetHelpNextLevelData> =
            copmlaintProcessViewModel.getHelpNextLevelData!!
        getGetHelpNextLevelData.observe(this@HelpSupportParticularActivity,
            Observer { getHelpNextLevelData ->
                try {
                    // On code "0" the progress is dismissed before the next screen is started;
                    // other codes show ResponseMsg as an error and stay on this screen.
                    if (getHelpNextLevelData!!.ResponseCode.equals("0")) {
                        progressDialog.dialog.dismiss()
                        getDataNextLevelData = getHelpNextLevelData.Response as ArrayList<DataNext>

                        // flag "Y" (any case) selects HelpSubCatOtherActivity, otherwise
                        // HelpSubCatActivity; both receive the same four extras.
                        if (flag.equals("Y", ignoreCase = true)) {
                            var intent =
                                Intent(this@HelpSupportParticularActivity, HelpSubCatOtherActivity::class.java)
                            intent.putParcelableArrayListExtra("list", getDataNextLevelData)
                            // The title passed on is subCat without its last nine characters. A
                            // subCat of nine characters or fewer becomes an empty string, because
                            // dropLast returns empty when n reaches the length.
                            intent.putExtra("subCat", subCat.dropLast(9))
                            intent.putExtra("dataId", dataId)
                            intent.putExtra("flag", flag)
                            startActivity(intent)

                        } else {
                            var intent =
                                Intent(this@HelpSupportParticularActivity, HelpSubCatActivity::class.java)
                            intent.putParcelableArrayListExtra("list", getDataNextLevelData)
                            intent.putExtra("subCat", subCat.dropLast(9))
                            intent.putExtra("dataId", dataId)
                            intent.putExtra("flag", flag)
                            startActivity(intent)

                        }

                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            getHelpNextLevelData.ResponseMsg, "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )
                }


            })
    }

    /**
     * Checks the FUP limit for the stored DN number before the next level is shown.
     */
    fun checkFuPApi(subCat: String, dataId: String, flag: String) {
        progressDialog.show(this@HelpSupportParticularActivity, getString(R.string.please_wait))

        copmlaintProcessViewModel.complaintFubProcess(tinyDB.getString("DN_NO"))
        val getGetFupLimitCheck: MutableLiveData<GetFupLimitCheck> =
            copmlaintProcessViewModel.getFupLimitCheck!!
        getGetFupLimitCheck.observe(this@HelpSupportParticularActivity,
            Observer { getFupLimitCheck ->
                try {
                    // On code "0" the progress is dismissed, and dataDisplayApi shows it again for
                    // its own call. On any other code, "demand" is stored under LINK,
                    // MainPostpaidActivity starts, and this screen finishes.
                    if (getFupLimitCheck!!.ResponseCode.equals("0")) {
                        progressDialog.dialog.dismiss()
                        dataDisplayApi(subCat, dataId, flag)
                    } else {
                        progressDialog.dialog.dismiss()

                        var intent = Intent(this@HelpSupportParticularActivity, MainPostpaidActivity::class.java)
                        tinyDB.putString("LINK", "demand")

                        startActivity(intent)
                        finish()
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )
                }


            })
    }


    /**
     * Shows responseMessage under a fixed heading with two buttons. faultId is passed to
     * postApiData only if the user chooses to log the fault.
     */
    fun ResponseDialog(context: Context, responseMessage: String, Head: String, faultId: String) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.success_dialog)

        val dialog_head = dialog.findViewById(R.id.dialog_head) as TextView
        val response_text = dialog.findViewById(R.id.response_text) as TextView
        val b_action_dismiss = dialog.findViewById(R.id.b_action_dismiss) as Button
        val b_action_cancel = dialog.findViewById(R.id.b_action_cancel) as Button

        val window = dialog.window!!
        // A transparent window background lets the layout's own shape show; the animation style is
        // set before the attributes are copied below.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.attributes.windowAnimations = R.style.DialogAnimation
        // Copies the current window attributes, including the animation style set just above, then
        // makes the width match the screen and lets the height wrap the content.
        val wlp = WindowManager.LayoutParams()
        wlp.copyFrom(window.attributes)
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = wlp
        dialog_head.setText("Help and Support")
        response_text.setText(responseMessage)
        b_action_dismiss.setText("Log Fault")

        b_action_cancel.visibility = View.VISIBLE
        // The shared progress is shown here because postApiData does not show it but its observer
        // dismisses it. The account number comes from TinyDB key SUBS_ACT_NO, and the remark is
        // fixed text.
        b_action_dismiss.setOnClickListener {

            progressDialog.show(this@HelpSupportParticularActivity, getString(R.string.please_wait))
            postApiData(tinyDB.getString("SUBS_ACT_NO"),  "Logged from Connect Boardband Apps",faultId)
            dialog.dismiss()
        }

        // Cancel returns to MainPostpaidActivity, and finishAffinity closes this activity and
        // those below it in the task that share its affinity.
        b_action_cancel.setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this@HelpSupportParticularActivity, MainPostpaidActivity::class.java))
            finishAffinity()
        }

        dialog.show()
    }

    /**
     * Saves a fault request for faultId and the account, then reports on the first returned row.
     * The caller must already have shown the progress dialog.
     */
    private fun postApiData(subsActNo: String, strRemarks: String, faultId: String) {


        copmlaintProcessViewModel.saveRequestApi(faultId, subsActNo, strRemarks)
        val getGetSaveRequestList: MutableLiveData<SaveRequestMainResponse> =
            copmlaintProcessViewModel.saveRequestMainResponse!!
        getGetSaveRequestList.observe(this@HelpSupportParticularActivity,
            Observer { getSaveRequestMainResponse ->
                try {
                    getSaveRequestList =
                        getSaveRequestMainResponse!!.response as ArrayList<SaveRequest>

                    if (getSaveRequestMainResponse.response == null || getSaveRequestMainResponse.response.isEmpty()) {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            getSaveRequestMainResponse.response[0].err_msg, "1"
                        )
                    } else if (getSaveRequestList[0].outResult.equals("0")) {
                        progressDialog.dialog.dismiss()

                        Commons.ResponseDialogNew(
                            this@HelpSupportParticularActivity,
                            getSaveRequestList[0].err_msg, "Success"
                        )
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            getSaveRequestMainResponse.response[0].err_msg, "1"
                        )

                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )
                }


            })
    }


    /**
     * ClickListener callback from the adapter; the DND flow always starts with the status check.
     */
    override fun clickButton() {
        getStatusDND()

    }

    /**
     * Asks for the DND status of the stored DN number. Only RESP_CODE "0" in the first row opens
     * the OTP form; an empty response shows a fixed error text. No progress dialog is shown on
     * this path.
     */
    fun getStatusDND() {

        getDndRequestList = ArrayList()


        // ViewModelProviders returns the same AddConnectionViewModel instance for this activity
        // while it is alive, so generateOtp and generateOtpResend share this one.
        val connectionViewModel = ViewModelProviders.of(this)
        addConnectionViewModel = connectionViewModel.get(AddConnectionViewModel::class.java)
        addConnectionViewModel.getDndStatusApi(tinyDB.getString("DN_NO"))
        val getDndStatusresponse: MutableLiveData<GetDndRequestStatus> =
            addConnectionViewModel.getGetDndStatus()!!

        getDndStatusresponse.observe(this@HelpSupportParticularActivity,
            Observer<GetDndRequestStatus> { getDndStatusresponse ->
                try {
                    getDndRequestList =
                        getDndStatusresponse!!.Response as ArrayList<GetDndRequest>

                    if (getDndRequestList.size > 0) {

                        // A non-"0" code shows the server's RESP_MSG and does not open the form.
                        if (getDndRequestList[0].RESP_CODE.equals("0")) {
                            openOtpDialogForDND()
                        } else {
                            Commons.customErrorDialog(
                                this@HelpSupportParticularActivity,
                                getDndRequestList.get(0).RESP_MSG, "1"
                            )

                        }
                    } else {
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            "Error in Api response!!", "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )
                }
            })
    }

    /**
     * Builds the DND complaint form in the dialog field and wires its buttons. The expected order
     * is: send OTP, fill and check the form, then type the OTP and submit.
     */
    fun openOtpDialogForDND() {
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.dispute_dialog)

        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The header label and the editable DN field below are both pre-filled from TinyDB key
        // DN_NO.
        dialog!!.findViewById<BoldTextView>(R.id.dn_number).setText(tinyDB.getString("DN_NO"))


        // Sending needs a network connection. The progress row shown here is hidden by
        // generateOtp's observer; without a connection, only an error dialog appears.
        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener {

            Commons.hideSoftKeyBoard(this@HelpSupportParticularActivity, it)
            if (Commons.isNetworkAvailable(this@HelpSupportParticularActivity)) {

                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.VISIBLE)

                try {

                    generateOtp(tinyDB.getString("DN_NO"), strDeviceId, otpType)


                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                Commons.customErrorDialog(
                    this@HelpSupportParticularActivity,
                    getString(R.string.internetconeect), "1"
                )

            }


        }


        dialog!!.findViewById<EditText>(R.id.et_dn_number)
            .setText(Editable.Factory.getInstance().newEditable(tinyDB.getString("DN_NO")))


        // The locals here shadow the fields with the same names. The picker opens on today's date,
        // and maxDate stops future days from being chosen.
        dialog!!.findViewById<EditText>(R.id.et_date).setOnClickListener {

            val c = Calendar.getInstance()
            val mYear = c.get(Calendar.YEAR)
            val mMonth = c.get(Calendar.MONTH)
            val mDay = c.get(Calendar.DAY_OF_MONTH)


            // The month index is zero-based, so index 0 with day 5 is written as "1/5/" plus the
            // year: month/day/year with no zero padding.
            val datePickerDialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    dialog!!.findViewById<EditText>(R.id.et_date)
                        .setText(
                            String.format(
                                "%s/%s/%s",
                                (monthOfYear + 1).toString(),
                                dayOfMonth,
                                year
                            )
                        )


                }, mYear, mMonth, mDay
            )
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()


        }


        // The picker opens on the current hour and minute in 24-hour mode; its result is written
        // back as 12-hour text.
        dialog!!.findViewById<EditText>(R.id.et_time).setOnClickListener {

            calendar = Calendar.getInstance()
            CalendarHour = calendar!!.get(Calendar.HOUR_OF_DAY)
            CalendarMinute = calendar!!.get(Calendar.MINUTE)

            timepickerdialog =
                TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->

                    var hourOfDay = hourOfDay
                    // Hour 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 drop 12 and become PM, and 1
                    // to 11 stay AM. For example, 13:05 becomes "01:05:00 PM", with the seconds
                    // fixed at 00.
                    if (hourOfDay == 0) {
                        hourOfDay += 12
                        format = "AM"
                    } else if (hourOfDay == 12) {
                        format = "PM"
                    } else if (hourOfDay > 12) {
                        hourOfDay -= 12
                        format = "PM"
                    } else {
                        format = "AM"
                    }
                    dialog!!.findViewById<EditText>(R.id.et_time)
                        .setText(String.format("%02d:%02d", hourOfDay, minute) + ":00 " + format)

                }, CalendarHour, CalendarMinute, true)
            timepickerdialog!!.show()


        }


        // Only a form that passes every check switches layouts: sendOtpLayout becomes visible and
        // fill_otpLayout is hidden.
        dialog!!.findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {

            if (validateFields()) {

                dialog!!.findViewById<LinearLayout>(R.id.sendOtpLayout).setVisibility(View.VISIBLE)
                dialog!!.findViewById<LinearLayout>(R.id.fill_otpLayout).setVisibility(View.GONE)
            }


        }

        dialog!!.findViewById<AppCompatButton>(R.id.btn_submit_final).setOnClickListener {

            // The OTP is read from TinyDB at tap time, so after a resend the newest stored code is
            // the one that must be typed.
            strActualOtp = tinyDB.getString("OTP")

            if (validateFieldsOTP()) {

                // All seven form values are read as typed and passed to submitDndComplaintData in
                // this order.
                val strDnNumber = dialog!!.findViewById<EditText>(R.id.et_dn_number).getText().toString()
                val strDate = dialog!!.findViewById<EditText>(R.id.et_date).getText().toString()
                val strTime = dialog!!.findViewById<EditText>(R.id.et_time).getText().toString()
                val strTelephoneNumber = dialog!!.findViewById<EditText>(R.id.et_telephoneNumber).getText().toString()
                val strbriefdes = dialog!!.findViewById<EditText>(R.id.et_brirfDes).getText().toString()
                val strCustomerName =
                    dialog!!.findViewById<EditText>(R.id.et_custommerName).getText().toString()
                val strCustomerContactNumber =
                    dialog!!.findViewById<EditText>(R.id.et_custommerContactNo).getText().toString()

                submitDndComplaintData(
                    strDnNumber,
                    strDate,
                    strTime,
                    strTelephoneNumber,
                    strbriefdes,
                    strCustomerName,
                    strCustomerContactNumber
                )

            }

        }

        // Same network and progress handling as send. generateOtpResend leaves the controls as
        // they are, because the OTP field and final button are already visible once the resend
        // control has appeared.
        dialog!!.findViewById<BoldTextView>(R.id.resend_otp).setOnClickListener {
            Commons.hideSoftKeyBoard(this@HelpSupportParticularActivity, it)
            if (Commons.isNetworkAvailable(this@HelpSupportParticularActivity)) {

                dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.VISIBLE)

                try {

                    generateOtpResend(tinyDB.getString("DN_NO"), strDeviceId, otpType)


                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                Commons.customErrorDialog(
                    this@HelpSupportParticularActivity,
                    getString(R.string.internetconeect), "1"
                )

            }

        }


        dialog!!.show()


    }


    /**
     * Requests an OTP for the DN number, device id and otpType, and handles the result from the
     * first response row.
     */
    fun generateOtp(dn_number: String, deviceId: String, OtpType: String) {


        val connectionViewModel = ViewModelProviders.of(this)
        addConnectionViewModel = connectionViewModel.get(AddConnectionViewModel::class.java)
        addConnectionViewModel.generateOtp(dn_number, deviceId, OtpType)
        val generateOTPMainResponseLiveData: MutableLiveData<GenerateOTPMainResponse> =
            addConnectionViewModel.getGenerateOTPMainResponse()!!

        generateOTPMainResponseLiveData.observe(this@HelpSupportParticularActivity,
            Observer<GenerateOTPMainResponse> { pullDataMainresponse ->
                try {
                    generateOTPList =
                        pullDataMainresponse!!.response as ArrayList<GenerateOTP>

                    if (generateOTPList.size != 0) {

                    } else {
                        dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            generateOTPList[0].ERROR_MSG, "1"
                        )
                    }
                    // ERROR_CODE "0" stores the OTP under "OTP", sets IS_LOGIN_ALIVE, and swaps
                    // the send button for the OTP field, final submit and resend controls. Any
                    // other code only hides the progress row and shows ERROR_MSG.
                    if (generateOTPList[0].ERROR_CODE.equals("0")) {
                        dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                        isOtpThreadAlive = true
                        tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                        tinyDB.putString("OTP", generateOTPList[0].OTP)
                        dialog!!.findViewById<EditText>(R.id.otp_number).setVisibility(View.VISIBLE)
                        dialog!!.findViewById<AppCompatButton>(R.id.btn_submit_final).setVisibility(View.VISIBLE)
                        dialog!!.findViewById<BoldTextView>(R.id.resend_otp).setVisibility(View.VISIBLE)
                        dialog!!.findViewById<BoldTextView>(R.id.send_otp).setVisibility(View.GONE)

                        // Success is also reported through customErrorDialog, with "0" as the last
                        // argument where failure paths pass "1".
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            generateOTPList[0].ERROR_MSG, "0"
                        )
                    } else {
                        dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)

                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            generateOTPList.get(0).ERROR_MSG, "1"
                        )

                    }

                } catch (e: SocketTimeoutException) {
                    // Timeouts hide the progress row before showing the weak-network toast.
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)

                    e.printStackTrace()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)

                    e.printStackTrace()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )

                }
            })

    }


    /**
     * Sends the same request and stores the same values as generateOtp, but does not change which
     * dialog controls are visible.
     */
    fun generateOtpResend(dn_number: String, deviceId: String, OtpType: String) {


        val connectionViewModel = ViewModelProviders.of(this)

        addConnectionViewModel = connectionViewModel.get(AddConnectionViewModel::class.java)

        addConnectionViewModel.generateOtp(dn_number, deviceId, OtpType)
        val generateOTPMainResponseLiveData: MutableLiveData<GenerateOTPMainResponse> =
            addConnectionViewModel.getGenerateOTPMainResponse()!!

        generateOTPMainResponseLiveData.observe(this@HelpSupportParticularActivity,
            Observer<GenerateOTPMainResponse> { pullDataMainresponse ->
                try {
                    generateOTPList =
                        pullDataMainresponse!!.response as ArrayList<GenerateOTP>

                    if (generateOTPList.size != 0) {

                    } else {
                        dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)

                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            generateOTPList[0].ERROR_MSG, "1"
                        )
                    }
                    if (generateOTPList[0].ERROR_CODE.equals("0")) {
                        dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)
                        isOtpThreadAlive = true
                        tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                        tinyDB.putString("OTP", generateOTPList[0].OTP)
                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            generateOTPList[0].ERROR_MSG, "0"
                        )
                    } else {
                        dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)

                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            generateOTPList.get(0).ERROR_MSG, "1"
                        )

                    }

                } catch (e: SocketTimeoutException) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)

                    e.printStackTrace()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    dialog!!.findViewById<View>(R.id.llProgressBar).setVisibility(View.GONE)

                    e.printStackTrace()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )

                }
            })

    }

    /**
     * Sends the form fields along with the stored USER_ID. Whatever RESP_CODE comes back, the
     * observer closes both the progress dialog and the form dialog.
     */
    private fun submitDndComplaintData(
        dn_number: String,
        date: String,
        time: String,
        mobile: String,
        des: String,
        cust_name: String,
        cust_mobile: String
    ) {

        saveDndComplaint = ArrayList<SaveDndComplaint>()

        progressDialog.show(this@HelpSupportParticularActivity, getString(R.string.please_wait))

        copmlaintProcessViewModel.saveDndComplaint(
            tinyDB.getString("USER_ID"),
            dn_number,
            date,
            time,
            mobile,
            des,
            cust_name,
            cust_mobile
        )
        var getSaveDndComplaintMainResponse: MutableLiveData<SaveDndComplaintMainResponse> =
            copmlaintProcessViewModel.saveDndComplaintMainResponse!!


        getSaveDndComplaintMainResponse.observe(this@HelpSupportParticularActivity,
            Observer<SaveDndComplaintMainResponse> { saveDndComplaintMainResponse ->
                try {
                    saveDndComplaint = saveDndComplaintMainResponse!!.Response

                    // RESP_CODE "0" in the first row means success, and the returned COMPLAINT_ID
                    // is shown; otherwise RESP_MSG is shown as an error.
                    if (saveDndComplaint.get(0).RESP_CODE
                            .equals("0")
                    ) {
                        progressDialog.dialog.dismiss()
                        dialog!!.dismiss()
                        val complaintId = saveDndComplaint.get(0).COMPLAINT_ID
                        Commons.customDNDComplaintDialog(
                            this@HelpSupportParticularActivity,
                            "Successfully Submitted", "0", complaintId
                        )
                    } else {
                        dialog!!.dismiss()
                        progressDialog.dialog.dismiss()

                        Commons.customErrorDialog(
                            this@HelpSupportParticularActivity,
                            saveDndComplaint.get(0).RESP_MSG, "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    // Timeouts and other exceptions close only the progress dialog, so the form
                    // dialog stays open.
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@HelpSupportParticularActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@HelpSupportParticularActivity,
                        e.toString(), "1"
                    )

                }
            })


    }

    /**
     * Returns false when the OTP field is empty or does not match strActualOtp (compared ignoring
     * case), marking the field and showing a toast each time; returns true otherwise.
     */
    fun validateFieldsOTP(): Boolean {
        if (dialog!!.findViewById<EditText>(R.id.otp_number).getText().toString().length == 0) {
            dialog!!.findViewById<EditText>(R.id.otp_number)
                .setError(getString(R.string.enterOtp))


            Commons.toast(
                this@HelpSupportParticularActivity,
                getString(R.string.enterOtp)
            )
            return false
        } else if (!dialog!!.findViewById<EditText>(R.id.otp_number).getText().toString().equals(
                strActualOtp,
                ignoreCase = true
            )
        ) {
            dialog!!.findViewById<EditText>(R.id.otp_number)
                .setError(getString(R.string.OtpNOtMatched))

            Commons.toast(
                this@HelpSupportParticularActivity,
                getString(R.string.OtpNOtMatched)
            )
            return false
        } else {
            return true
        }

    }

    /**
     * Checks the fields top to bottom and returns at the first failure, so only one message shows
     * per tap. Date and time get only a toast, with no field error. The telephone number must be
     * exactly 10 characters long; only its length is checked.
     */
    fun validateFields(): Boolean {


        if (dialog!!.findViewById<EditText>(R.id.et_dn_number).getText().toString().length == 0) {
            dialog!!.findViewById<EditText>(R.id.et_dn_number)
                .setError(getString(R.string.enterDN))

            Commons.toast(
                this@HelpSupportParticularActivity,
                getString(R.string.enterDN)
            )

            return false
        } else if (dialog!!.findViewById<EditText>(R.id.et_date).getText().toString().length == 0) {


            Commons.toast(
                this@HelpSupportParticularActivity,
                getString(R.string.enterDate)
            )

            return false

        } else if (dialog!!.findViewById<EditText>(R.id.et_time).getText().toString().length == 0) {


            Commons.toast(
                this@HelpSupportParticularActivity,
                getString(R.string.enterTime)
            )

            return false

        } else if (dialog!!.findViewById<EditText>(R.id.et_telephoneNumber).getText().toString().length == 0
        ) {
            dialog!!.findViewById<EditText>(R.id.et_telephoneNumber)
                .setError(getString(R.string.enterTelephone))

            Commons.toast(
                this@HelpSupportParticularActivity,
                getString(R.string.enterTelephone)
            )
            return false
        } else if (dialog!!.findViewById<EditText>(R.id.et_telephoneNumber).getText().toString()
                .length != 10
        ) {
            dialog!!.findViewById<EditText>(R.id.et_telephoneNumber)
                .setError("Enter valid Mobile Number")

            Commons.toast(
                this@HelpSupportParticularActivity,
                "Enter Valid Mobile Nimber"
            )
            return false
        } else if (dialog!!.findViewById<EditText>(R.id.et_brirfDes).getText().toString().length == 0) {
            dialog!!.findViewById<EditText>(R.id.et_brirfDes)
                .setError(getString(R.string.giveBrief))

            Commons.toast(
                this@HelpSupportParticularActivity,
                getString(R.string.giveBrief)
            )
            return false
        } else {
            return true
        }

    }


}
