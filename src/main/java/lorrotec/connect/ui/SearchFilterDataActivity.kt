/*
 * Shows the complaint entries whose sub-category text appears in a search string passed by the
 * caller, grouped in an expandable list. The activity implements ComplaintProcess and passes
 * itself to the list adapter, so taps in the list come back through compaint and displayNextStep.
 * Those callbacks start a request on the shared CopmlaintProcessViewModel, show a progress dialog,
 * then observe the matching LiveData to dismiss it and branch on the reply's response code. A
 * positive complaint reply can open a dialog that saves a fault request through postApiData. The
 * next-level path, after an optional limit check, forwards the returned rows to one of two help
 * screens.
 */
package lorrotec.connect.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.ExpandableListAdapter
import lorrotec.connect.callbacks.ComplaintProcess
import lorrotec.connect.model.DataNext
import lorrotec.connect.model.GetComplaint
import lorrotec.connect.model.GetFupLimitCheck
import lorrotec.connect.model.GetHelpNextLevelData
import lorrotec.connect.model.GetHelpSupportNew
import lorrotec.connect.model.SaveRequest
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CopmlaintProcessViewModel

@Suppress(
    "UNCHECKED_CAST", "UNREACHABLE_CODE", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION", "NAME_SHADOWING"
)
class SearchFilterDataActivity : AppCompatActivity(),ComplaintProcess {

    /**
     * Built in initViews once at least one entry matches, and rebuilt on each later pass of the
     * matching loop.
     */
    var listAdapter: ExpandableListAdapter? = null
    /**
     * Child rows keyed by group title; the loop stores every matched row under the single key held
     * in data.
     */
    lateinit var listDataChild: HashMap<String,List<GetHelpSupportNew>>
    lateinit var tinyDB: TinyDB
    /**
     * Unfiltered entries from the "arrayFilter" extra; stays empty unless a "data" extra is read.
     */
    lateinit var arrayList: ArrayList<GetComplaint>
    private val progressDialog = CustomProgress()
    lateinit var copmlaintProcessViewModel: CopmlaintProcessViewModel
    /**
     * Search text from the "data" extra; it is both the substring each entry is tested against and
     * the map key for the children.
     */
    var data:String = ""
    lateinit var getSaveRequestList: ArrayList<SaveRequest>
    /**
     * Every matched sub-category in loop order, duplicates included; headerFinal is the
     * de-duplicated copy given to the adapter.
     */
    lateinit var header:ArrayList<String>
    lateinit var headerFinal:ArrayList<String>
    lateinit var getDataNextLevelData: ArrayList<DataNext>
    /**
     * Set to this activity so the adapter's callbacks arrive at compaint and displayNextStep.
     */
    lateinit var complaintProcess: ComplaintProcess
    lateinit var childData: ArrayList<GetHelpSupportNew>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_filter_data)
        initViews()
    }

    private fun initViews(){
        tinyDB = TinyDB(this)
        arrayList = ArrayList<GetComplaint>()
        childData = ArrayList<GetHelpSupportNew>()
        header = ArrayList<String>()
        headerFinal = ArrayList<String>()
        complaintProcess = this
        copmlaintProcessViewModel =
            ViewModelProviders.of(this).get(CopmlaintProcessViewModel::class.java)
        // Reads both extras only when the intent exists and its "data" extra is not blank,
        // ignoring case; otherwise data and arrayList keep the empty values set above.
        if (intent != null && !intent.getStringExtra("data").equals("", true)
        ) {
            data = intent.getStringExtra("data")!!
            arrayList = intent.getParcelableArrayListExtra("arrayFilter")!!
        }
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setSubtitle("Search")
        }
        // Back arrow closes the screen with the left and right slide animations.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v ->
            finish()
            overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }
        listDataChild = HashMap<String,List<GetHelpSupportNew>>()
        // Keeps an entry when its SUBCAT_DESC is a case-sensitive substring of data. For example,
        // with data "Internet slow", an entry titled "Internet" matches and "Billing" does not.
        for (i in 0..arrayList.size-1) {
            if (data.contains(arrayList.get(i).SUBCAT_DESC)) {
                header.add(arrayList.get(i).SUBCAT_DESC)
                // Rebuilds headerFinal from a set on every match, so a header list ["A", "B", "A"]
                // gives two groups whose order the HashSet decides, not the order of the matches.
                val hashSet: HashSet<String> = HashSet<String>(header)
                headerFinal.clear()
                headerFinal.addAll(hashSet)
                // The three empty strings fill constructor slots that GetComplaint does not
                // supply; the other fields are copied from the matched entry.
                val getHelpSupportNew = GetHelpSupportNew(
                    arrayList.get(i).SUBCAT_DESC,
                    arrayList.get(i).DATA,
                    arrayList.get(i).VALUE,
                    arrayList.get(i).LINK,
                    arrayList.get(i).LINK_TYPE,
                    arrayList.get(i).DATA_ID,
                    "",
                    "",
                    "",
                    arrayList.get(i).IS_ACCESS,
                    arrayList.get(i).IS_STATUS
                )
                childData.add(getHelpSupportNew)
            }
            // Inside the loop, so the adapter is created again for each entry after the first
            // match. expandGroup(0) opens whichever group comes first in headerFinal.
            if (headerFinal.size > 0) {
                listDataChild.put(data, childData)
                listAdapter =
                    ExpandableListAdapter(this, headerFinal, listDataChild,complaintProcess)
                findViewById<ExpandableListView>(R.id.lvExp).setAdapter(listAdapter)
                findViewById<ExpandableListView>(R.id.lvExp).expandGroup(0)
            }
        }

    }

    /**
     * Adapter callback for logging a complaint on a child row. It sends the stored "DN_NO" and the
     * row's dataId, then reacts to the reply. When no network is available, it shows an error
     * dialog and sends nothing.
     */
    override fun compaint(groupPosition: Int, childPosition: Int, dataId: String) {
        if (Commons.isNetworkAvailable(this@SearchFilterDataActivity)) {
            progressDialog.show(
                this@SearchFilterDataActivity,
                getString(R.string.please_wait)
            )
            copmlaintProcessViewModel.complaintProcess(tinyDB.getString("DN_NO"), dataId)
            // The observer is bound to this activity's lifecycle and uses only the first entry of
            // response.
            copmlaintProcessViewModel.getComplaintProcessMainResponse!!.observe(this,
                Observer { getComplaintProcessMainResponse ->
                    try {
                        // A response code of "0" means the call succeeded. RESP_FLAG then chooses
                        // the dialog: "Y", in any case, opens ResponseDialog with the option to
                        // log a fault for RESP_FAULT_ID. Any other flag shows RESP_MESSAGE under a
                        // "Success" heading.
                        if (getComplaintProcessMainResponse.responseCode.equals("0")) {
                            val RESP_FLAG: String =
                                getComplaintProcessMainResponse.response.get(0).rESP_FLAG
                            val RESP_FAULT_ID: String =
                                getComplaintProcessMainResponse.response.get(0)
                                    .rESP_FAULT_ID
                            val RESP_MESSAGE: String =
                                getComplaintProcessMainResponse.response.get(0)
                                    .rESP_MESSAGE
                            if (RESP_FLAG.equals("Y", true)) {
                                progressDialog.dialog.dismiss()
                                ResponseDialog(
                                    this@SearchFilterDataActivity,
                                    RESP_MESSAGE,
                                    getComplaintProcessMainResponse.responseMsg,
                                    RESP_FAULT_ID
                                )
                            } else {
                                progressDialog.dialog.dismiss()
                                Commons.ResponseDialogNew(
                                    this@SearchFilterDataActivity,
                                    RESP_MESSAGE,
                                    "Success"
                                )
                            }
                        } else {
                            // A non-zero code shows the server's responseMsg as an error.
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(
                                this@SearchFilterDataActivity,
                                getComplaintProcessMainResponse.responseMsg,
                                "1"
                            )
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.toast(
                            this@SearchFilterDataActivity,
                            getString(R.string.weekInternet)
                        )
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.toast(
                            this@SearchFilterDataActivity,
                            getString(R.string.weekInternet)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@SearchFilterDataActivity,
                            e.toString(),
                            "1"
                        )
                    }
                })
        } else {
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(
                this@SearchFilterDataActivity,
                getString(R.string.internetconeect),
                "1"
            )
        }
    }

    /**
     * The Fup value "F", in any case, sends the step through the limit check first. Any other
     * value goes straight to dataDisplayApi with the same arguments.
     */
    override fun displayNextStep(subCat: String, dataId: String, flag: String, Fup: String) {
        if (Fup.equals("F",true)){
            checkFuPApi(subCat, dataId, flag)
        }else{
            dataDisplayApi(subCat, dataId, flag)
        }
    }

    /**
     * Checks the limit for the stored "DN_NO". Code "0" continues to dataDisplayApi. Any other
     * code writes "LINK" = "demand" to TinyDB before it opens MainPostpaidActivity, so the value
     * is stored by the time that screen starts, and then finishes this one.
     */
    fun checkFuPApi(subCat: String, dataId: String, flag: String) {
        progressDialog.show(
            this,
            getString(R.string.please_wait)
        )
        copmlaintProcessViewModel.complaintFubProcess(tinyDB.getString("DN_NO"))
        copmlaintProcessViewModel.getFupLimitCheck!!.observe(this,
            Observer<GetFupLimitCheck> { fupLimitCheck ->
                try {
                    if (fupLimitCheck.ResponseCode.equals("0")) {
                        progressDialog.dialog.dismiss()
                        dataDisplayApi(subCat, dataId, flag)
                    }
                    else{
                        progressDialog.dialog.dismiss()
                        val intent = Intent(this@SearchFilterDataActivity, MainPostpaidActivity::class.java)
                        tinyDB.putString("LINK","demand")
                        startActivity(intent)
                        finish()
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@SearchFilterDataActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@SearchFilterDataActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@SearchFilterDataActivity,
                        e.toString(),
                        "1"
                    )
                }
            })

    }

    /**
     * Fetches the next level of help rows for dataId and opens a sub-category screen with them.
     * The flag is passed on as an extra and also picks the target.
     */
    fun dataDisplayApi(subCat: String, dataId: String, flag: String) {
        progressDialog.show(
            this,
            getString(R.string.please_wait)
        )
        copmlaintProcessViewModel.complaintNextProcess(dataId)
        copmlaintProcessViewModel.getHelpNextLevelData!!.observe(this,
            Observer<GetHelpNextLevelData> { getHelpNextLevelData ->
                try {
                    if (getHelpNextLevelData.ResponseCode.equals("0")) {
                        progressDialog.dialog.dismiss()
                        // The cast needs Response to be an ArrayList. Any other list type throws,
                        // which the generic catch below turns into an error dialog.
                        getDataNextLevelData = getHelpNextLevelData.Response as ArrayList<DataNext>
                        // "Y", in any case, opens HelpSubCatOtherActivity and any other flag opens
                        // HelpSubCatActivity. Both get the same four extras.
                        if (flag.equals("Y",true)){
                            val intent =
                                Intent(this@SearchFilterDataActivity, HelpSubCatOtherActivity::class.java)
                            intent.putParcelableArrayListExtra("list", getDataNextLevelData)
                            // dropLast(9) removes the last nine characters of subCat. For example,
                            // a 12-character title keeps its first 3 characters, and a title of 9
                            // characters or fewer becomes empty.
                            intent.putExtra("subCat", subCat.dropLast(9))
                            intent.putExtra("dataId", dataId)
                            intent.putExtra("flag", flag)
                            startActivity(intent)
                        }
                        else{
                            val intent =
                                Intent(this@SearchFilterDataActivity, HelpSubCatActivity::class.java)
                            intent.putParcelableArrayListExtra("list", getDataNextLevelData)
                            intent.putExtra("subCat", subCat.dropLast(9))
                            intent.putExtra("dataId", dataId)
                            intent.putExtra("flag", flag)
                            startActivity(intent)
                        }

                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this@SearchFilterDataActivity,
                            getHelpNextLevelData.ResponseMsg,
                            "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@SearchFilterDataActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(
                        this@SearchFilterDataActivity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        this@SearchFilterDataActivity,
                        e.toString(),
                        "1"
                    )
                }
            })
    }

    /**
     * Builds the fault-logging dialog shown after a positive complaint reply. The Head argument is
     * not used: the title is always "Help and Support" and the body is responseMessage.
     */
    fun ResponseDialog(
        context: Context,
        responseMessage: String,
        Head: String,
        faultId: String
    ) {
        val mDialog = Dialog(context)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setCancelable(true)
        mDialog.setContentView(R.layout.success_dialog)

        val dialog_head = mDialog.findViewById<TextView>(R.id.dialog_head)
        val response_text = mDialog.findViewById<TextView>(R.id.response_text)
        val b_action_dismiss = mDialog.findViewById<Button>(R.id.b_action_dismiss)
        val b_action_cancel = mDialog.findViewById<Button>(R.id.b_action_cancel)

        // The transparent background lets the layout's own shape show. Copying the current
        // attributes before widening keeps the animation style set above while the dialog fills
        // the screen width and wraps its height.
        mDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.getWindow()!!.getAttributes().windowAnimations = R.style.DialogAnimation

        val lp = WindowManager.LayoutParams()
        lp.copyFrom(mDialog.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        mDialog.getWindow()!!.setAttributes(lp)
        dialog_head.text = "Help and Support"
        response_text.text = responseMessage
        b_action_dismiss.text="Log Fault"
        b_action_cancel.visibility = View.VISIBLE

        // "Log Fault" sends a save request for faultId against the stored "SUBS_ACT_NO". It closes
        // this dialog but leaves the progress dialog up, and postApiData dismisses it when the
        // reply arrives.
        b_action_dismiss.setOnClickListener(View.OnClickListener {
            if (Commons.isNetworkAvailable(this)) {
                progressDialog.show(this, getString(R.string.please_wait))
                postApiData(
                    tinyDB.getString("SUBS_ACT_NO"),
                    "Logged from Connect Boardband Apps",
                    faultId
                )
                mDialog.dismiss()
            } else {
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(
                    this,
                    getString(R.string.internetconeect),
                    "1"
                )
            }
        })
        // Cancel opens MainPostpaidActivity and calls finishAffinity, which closes this activity
        // and the ones below it in the same task.
        b_action_cancel.setOnClickListener(View.OnClickListener {
            mDialog.dismiss()
            startActivity(Intent(this, MainPostpaidActivity::class.java))
            finishAffinity()
        })
        mDialog.show()
    }

    /**
     * Saves a fault request and reports the outcome from the first entry of the reply.
     */
    private fun postApiData(subsActNo: String, strRemarks: String, faultId: String) {
        // ViewModelProviders.of(this).get returns the instance already held for this activity, so
        // this gets the same ViewModel that initViews stored.
        copmlaintProcessViewModel =
            ViewModelProviders.of(this).get(CopmlaintProcessViewModel::class.java)
        copmlaintProcessViewModel.saveRequestApi(
            faultId,
            subsActNo,
            strRemarks
        )
        copmlaintProcessViewModel.saveRequestMainResponse!!
            .observe(this,
                Observer { saveRequestMainResponse ->
                    try {
                        // The reply is cast before the emptiness check. A null or empty reply
                        // shows nothing, because neither branch below runs.
                        getSaveRequestList =
                            saveRequestMainResponse.response as ArrayList<SaveRequest>
                        if (!saveRequestMainResponse.response
                                .isNullOrEmpty()
                        ) {
                            // outResult is parsed as an Int. 0 shows err_msg under a "Success"
                            // heading, and any other value shows it as a toast. A value that is
                            // not numeric throws NumberFormatException, which the generic catch
                            // reports in an error dialog.
                            val OutResult: Int = getSaveRequestList.get(0).outResult.toInt()
                            val errMsg: String = getSaveRequestList.get(0).err_msg
                            if (OutResult == 0) {
                                progressDialog.dialog.dismiss()
                                Commons.ResponseDialogNew(
                                    this,
                                    getSaveRequestList.get(0).err_msg,
                                    "Success"
                                )
                            } else {
                                progressDialog.dialog.dismiss()
                                Commons.toast(this, errMsg)
                            }
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.toast(this, getString(R.string.weekInternet))
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.toast(this, getString(R.string.weekInternet))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this, e.toString(), "1")
                    }
                })
    }


}
