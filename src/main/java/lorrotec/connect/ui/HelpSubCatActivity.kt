/*
 * Runs a step-by-step help screen for one sub-category that the launching intent passes in. It
 * shows panels of text taken from a list of DataNext items, then asks whether the problem is
 * solved. A "no" sends the stored "DN_NO" value and the data id through CopmlaintProcessViewModel,
 * and the observed reply either shows a result dialog or offers to log a fault. Logging a fault
 * calls the view model's save-request API and observes that reply in the same way. One
 * CustomProgress is shown before each request and dismissed in every branch of both observers, so
 * shows and dismisses must stay paired.
 */
package lorrotec.connect.ui

import android.annotation.SuppressLint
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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.activity_help_sub_cat.*
import lorrotec.connect.R
import lorrotec.connect.model.DataNext
import lorrotec.connect.model.GetComplaintProcess
import lorrotec.connect.model.SaveRequest
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.Commons.Companion.ResponseDialogNew
import lorrotec.connect.utilities.Commons.Companion.ResponseDialogSmassh
import lorrotec.connect.utilities.Commons.Companion.customErrorDialog
import lorrotec.connect.utilities.Commons.Companion.toast
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CopmlaintProcessViewModel

class HelpSubCatActivity: AppCompatActivity() {
    /**
     * Assigned in initUi; both network calls and both observed LiveData go through it.
     */
    lateinit var copmlaintProcessViewModel: CopmlaintProcessViewModel
    /**
     * Starts empty in initUi and is replaced by the complaint reply's list on each emission.
     */
    lateinit var getComplaintList: ArrayList<GetComplaintProcess>
    lateinit var getSaveRequestList: ArrayList<SaveRequest>
    lateinit var tinyDB: TinyDB
    /**
     * Sub-category title from the "subCat" extra; its value picks which list entries fill the
     * panels.
     */
    var header = ""
    /**
     * One progress dialog is shared by the complaint request and the fault-logging request.
     */
    private val progressDialog = CustomProgress()
    var dataId = ""
    /**
     * Panel texts: entry 0 becomes the header at the last step, and entries 1 to 3 fill the first
     * two panels depending on the header.
     */
    lateinit var getDataNextLevelData: ArrayList<DataNext>
    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_sub_cat)
        initUi()
    }
    @SuppressLint("NewApi")
    fun initUi(){
        // A missing "data" extra also passes this test, because Kotlin's nullable equals returns
        // false for null.
        if(intent!=null && !intent.getStringExtra("data").equals("",true)){
            // The !! calls make "subCat", "dataId" and "list" required whenever the test above
            // passes.
            header = intent.getStringExtra("subCat")!!
            dataId = intent.getStringExtra("dataId")!!
            getDataNextLevelData = intent.getParcelableArrayListExtra("list")!!
        }

        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        copmlaintProcessViewModel = ViewModelProviders.of(this).get(CopmlaintProcessViewModel::class.java)
        // The action bar is set up only when the layout provides the toolbar, with a fixed "Help"
        // subtitle.
        if(toolbar!=null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.subtitle = "Help"
        }
        getComplaintList = ArrayList()
        getSaveRequestList = ArrayList()
        tinyDB = TinyDB(this)
        headerTxt.text = header
        // Matching ignores case but keeps the trailing space. For this header the panels show
        // entry 3 then entry 1; any other header shows entry 1 then entry 2.
        if(header.equals("No Light on WIFI Router ",true)){
            // Only the first panel is visible at the start; the later panels and the yes/no views
            // stay hidden until the next buttons are tapped.
            catData.text = getDataNextLevelData[3].dATA
            catData.visibility = View.VISIBLE
            cat_ley1.visibility = View.GONE
            cat_ley2.visibility = View.GONE
            cat_ley3.visibility = View.GONE
            cat_ley4.visibility = View.GONE
            cat_yes.visibility = View.GONE
            cat_no.visibility = View.GONE
            // The first tap swaps panel cat_ley for cat_ley1 and fills its text.
            iv_next.setOnClickListener {
                cat_ley.visibility = View.GONE
                cat_ley1.visibility = View.VISIBLE
                catData1.text = getDataNextLevelData[1].dATA
            }
            // The second tap reveals the last two panels, puts entry 0 in the header and hides
            // this button so the step cannot repeat.
            iv_next1.setOnClickListener {
                cat_ley.visibility = View.GONE
                cat_ley1.visibility = View.GONE
                iv_next1.visibility = View.GONE
                cat_ley2.visibility = View.GONE
                headerTxt.text = getDataNextLevelData[0].dATA
                cat_ley3.visibility = View.VISIBLE
                cat_ley4.visibility = View.VISIBLE
            }
        }else{
            catData.text = getDataNextLevelData[1].dATA
            catData.visibility = View.VISIBLE
            cat_ley1.visibility = View.GONE
            cat_ley2.visibility = View.GONE
            cat_ley3.visibility = View.GONE
            cat_ley4.visibility = View.GONE
            cat_yes.visibility = View.GONE
            cat_no.visibility = View.GONE
            // Same two-step flow as above, but the second panel reads entry 2 instead of entry 1.
            iv_next.setOnClickListener {
                cat_ley.visibility = View.GONE
                cat_ley1.visibility = View.VISIBLE
                catData1.text = getDataNextLevelData[2].dATA
            }
            iv_next1.setOnClickListener {
                cat_ley.visibility = View.GONE
                cat_ley1.visibility = View.GONE
                iv_next1.visibility = View.GONE
                cat_ley2.visibility = View.GONE
                headerTxt.text = getDataNextLevelData[0].dATA
                cat_ley3.visibility = View.VISIBLE
                cat_ley4.visibility = View.VISIBLE
            }
        }
        // "Yes" only shows a closing dialog; no request is made.
        yes.setOnClickListener {
        ResponseDialogSmassh(this, "Enjoy the Connect Internet","")
        }
        // "No" starts the complaint request.
        no.setOnClickListener {
          complain()
        }
        toolbar.setNavigationOnClickListener {
            // Calling overridePendingTransition right after finish applies the slide animation to
            // this exit.
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Shows the progress dialog, fires the complaint request and observes its reply, using this
     * activity as lifecycle owner so updates arrive only while it is started.
     */
    fun complain(){
        progressDialog.show(this, getString(R.string.please_wait))
        copmlaintProcessViewModel.complaintProcess(tinyDB.getString("DN_NO"),dataId)
        copmlaintProcessViewModel.getComplaintProcessMainResponse!!.observe(
            this,
            { response ->
                try {
                    // A null reply fails at !! and ends in the generic catch below, which shows
                    // the exception text.
                    getComplaintList = response!!.response as ArrayList<GetComplaintProcess>
                    // Code "0" means the first row is read. Its flag "Y" (any case) offers fault
                    // logging with that row's fault id; any other flag shows the row's message as
                    // a success.
                    if (response.responseCode == "0") {
                        val res_flag = response.response[0].rESP_FLAG
                        val res_FAULTID = response.response[0].rESP_FAULT_ID
                        val msg = response.response[0].rESP_MESSAGE
                        if (res_flag.equals("Y", true)) {
                            progressDialog.dialog.dismiss()
                            ResponseDialog(this,msg, response.responseMsg,res_FAULTID)
                        }else {
                            progressDialog.dialog.dismiss()
                            Commons.ResponseDialogNew(this,  msg, "Success")
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        // A non-zero code shows the reply's own message as an error.
                        customErrorDialog(this, response.responseMsg,"1")
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    toast(this,getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    toast(this,getString(R.string.weekInternet))
                }catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    customErrorDialog(this, e.toString(),"1")
                }
            })
    }
    /**
     * Builds a full-width dialog that offers "Log Fault" or cancel for the fault id from the
     * complaint reply.
     */
    fun ResponseDialog(context: Context, responseMessage: String,Head: String, faultId: String) {
        val custom_success_dialog = Dialog(context)
        custom_success_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        custom_success_dialog.setCancelable(true)
        custom_success_dialog.setContentView(R.layout.success_dialog)
        val dialog_head = custom_success_dialog.findViewById(R.id.dialog_head) as TextView
        val response_text = custom_success_dialog.findViewById(R.id.response_text) as TextView
        val action_dismiss = custom_success_dialog.findViewById(R.id.b_action_dismiss) as Button
        val action_cancel = custom_success_dialog.findViewById(R.id.b_action_cancel) as Button
        // The transparent background lets the layout's own shape show, and the style sets the
        // dialog's open and close animation.
        custom_success_dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = custom_success_dialog.window!!.attributes
        wmlp.windowAnimations = R.style.DialogAnimation
        // The window attributes are copied, resized to full width with wrapped height, and
        // assigned back; only the assignment applies the new size.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(custom_success_dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        custom_success_dialog.window!!.attributes = layoutParams

        dialog_head.text = "Help and Support"
        response_text.text = responseMessage
        action_dismiss.text = "Log Fault"
        action_cancel.visibility = View.VISIBLE

        // Shows the progress dialog, which postApiData's observer dismisses, and sends the
        // "SUBS_ACT_NO" value, a fixed remark and the fault id.
        action_dismiss.setOnClickListener {
            progressDialog.show(this, getString(R.string.please_wait))
            postApiData(tinyDB.getString("SUBS_ACT_NO"), "Logged from Connect Boardband Apps", faultId)
            custom_success_dialog.dismiss()
        }
        action_cancel.setOnClickListener {
            custom_success_dialog.dismiss()
            // finishAffinity closes this activity and those below it in the task, so the main
            // screen becomes the new root.
            startActivity(Intent(this,MainPostpaidActivity::class.java))
            finishAffinity()
        }
        custom_success_dialog.show()
    }
    /**
     * Passes its arguments to the view model in the order fault id, subscriber number, remark,
     * then observes the save reply.
     */
    private fun postApiData(subsno: String, logFault: String, foctId: String) {
        copmlaintProcessViewModel.saveRequestApi(foctId,subsno,logFault)
            copmlaintProcessViewModel.saveRequestMainResponse!!.observe(
            this,
            { response ->
                try {
                    getSaveRequestList = response!!.response as ArrayList<SaveRequest>
                    // When the list has rows, outResult "0" on the first row shows err_msg as a
                    // success, and any other value shows the same field as an error.
                    if(response.response!=null && !response.response.isEmpty()) {
                        if (getSaveRequestList[0].outResult == "0") {
                            progressDialog.dialog.dismiss()
                            ResponseDialogNew(
                                this,
                                getSaveRequestList[0].err_msg,
                                "Success"
                            )
                        } else {
                            progressDialog.dialog.dismiss()
                            customErrorDialog(
                                this,
                                response.response[0].err_msg,"1"
                            )
                        }
                    }else {
                        progressDialog.dialog.dismiss()
                        customErrorDialog(this,  response.response[0].err_msg,"1")
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                   toast(this,getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    toast(this,getString(R.string.weekInternet))
                }catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    customErrorDialog(this, e.toString(),"1")
                }
            })
    }

}
