/*
 * Guides a user through a scripted troubleshooting sequence for one help subcategory, then can
 * file a complaint and a fault request. initUi reads the subcategory header, an id and a
 * parcelable list of step texts from the launching Intent. It picks one of four flows by the
 * header text and wires click listeners that hide and show layout groups to move between steps,
 * filling each step with a list entry chosen by fixed index. Each flow ends in a yes/no choice:
 * yes shows a closing dialog, no calls complain(). complain() asks the view model to process a
 * complaint; when the server flags a fault, ResponseDialog offers a Log Fault button that saves
 * the request through postApiData.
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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_help_sub_other_cat.*
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.model.DataNext
import lorrotec.connect.model.GetComplaintProcess
import lorrotec.connect.model.SaveRequest
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CopmlaintProcessViewModel

/**
 * The view model, TinyDB and both result lists are assigned in initUi, so complain() and
 * postApiData rely on onCreate having run first.
 */
class HelpSubCatOtherActivity : AppCompatActivity() {
    /**
     * Comes from the "subCat" extra; it selects the flow and is the first title shown. It stays
     * empty when the extras are skipped.
     */
    var header: String = ""
    lateinit var copmlaintProcessViewModel: CopmlaintProcessViewModel
    /**
     * Replaced with each complaint response's list, but the decision in complain() reads
     * response.response directly.
     */
    lateinit var getComplaintList: ArrayList<GetComplaintProcess>
    /**
     * Step texts in the order the server sent them; every flow reads it by fixed position, so its
     * size and order must match the flow chosen by header.
     */
    lateinit var getDataNextLevelData: ArrayList<DataNext>
    lateinit var getSaveRequestList: ArrayList<SaveRequest>
    lateinit var tinyDB: TinyDB
    /**
     * One progress indicator shared by complain() and the Log Fault button; every branch of both
     * observers dismisses it.
     */
    private val progressDialog = CustomProgress()
    /**
     * Sent as the second argument of complaintProcess; comes from the "dataId" extra.
     */
    var dataId = ""
    /**
     * Records which branch of the speed flow was taken: the Wi-Fi literal, or entry 6's text for
     * LAN. Later Next buttons compare it to the Wi-Fi literal to choose which entries to show.
     */
    var type = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initUi, because the synthetic view references resolve
        // against it.
        setContentView(R.layout.activity_help_sub_other_cat)
        initUi()
    }

    fun initUi() {
        if (intent!=null) {
            // Kotlin's null-tolerant equals treats a missing "data" extra as not equal to "", so
            // the extras are still read; only an empty "data" skips them. The !! calls throw if
            // "subCat", "dataId" or "list" is absent.
            if (!intent.getStringExtra("data").equals("", true)) {
                header = intent.getStringExtra("subCat")!!
                dataId = intent.getStringExtra("dataId")!!
                getDataNextLevelData =
                    intent.getParcelableArrayListExtra<DataNext>("list")!!
            }
        }
        // Scoped to this activity, so the same instance survives configuration changes.
        copmlaintProcessViewModel =
            ViewModelProviders.of(this).get(CopmlaintProcessViewModel::class.java)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            // Enables the Up arrow whose click is handled by the navigation listener at the end of
            // initUi.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.subtitle = "Help"
        }
        getComplaintList = ArrayList()
        getSaveRequestList = ArrayList()
        // Supplies the stored "DN_NO" and "SUBS_ACT_NO" values that the two network calls send.
        tinyDB = TinyDB(this)
        headerTxt.text = header

        // Speed related issues go through the LAN / Wi-Fi question flow
        if (header.equals("Slow Browsing ", true) ||  header.equals("Slow Upload /Download Speed ", true) || header.equals("Buffering on videos ", true) ){
            // Header matching ignores case but not spacing, so the trailing spaces in these
            // literals must match the extra exactly.
            ll_sec_data.visibility = View.VISIBLE
            main_lan_wifi_sl.visibility = View.VISIBLE
            cat_ley_sl.visibility = View.GONE
            cat_ley1_sl.visibility = View.GONE
            cat_ley2_sl.visibility = View.GONE
            cat_ley6_sl.visibility = View.GONE

            // Entries 0 and 10 are read as soon as this flow opens, so the list needs at least 11
            // entries; the Wi-Fi path later reads entry 13, which needs 14.
            lan_sl.text = getDataNextLevelData[0].dATA
            wifi_sl.text = getDataNextLevelData[10].dATA
            cat_lan_sl.setOnClickListener {
                main_lan_wifi_sl.visibility = View.GONE
                cat_ley_sl.visibility = View.VISIBLE
                cat_ley1_sl.visibility = View.GONE
                cat_ley2_sl.visibility = View.GONE
                cat_ley6_sl.visibility = View.GONE
                // LAN choice: type takes entry 6's text, which is not expected to equal the Wi-Fi
                // literal, so the Next buttons follow the LAN entries.
                type = getDataNextLevelData[6].dATA
                catData_sl.text = getDataNextLevelData[1].dATA
            }
            cat_wifi_sl.setOnClickListener {
                main_lan_wifi_sl.visibility = View.GONE
                cat_ley_sl.visibility = View.VISIBLE
                cat_ley1_sl.visibility = View.GONE
                cat_ley2_sl.visibility = View.GONE
                cat_ley6_sl.visibility = View.GONE
                type = "Using internet on Wi-Fi"
                catData_sl.text = getDataNextLevelData[9].dATA
            }
            // Example: after choosing Wi-Fi, pressing Next three times shows entries 9, 8, 5 and
            // 13; after LAN, the same presses show 1, 2, 3 and then the yes/no pair.
            iv_next_sl.setOnClickListener {
                if (type.equals("Using internet on Wi-Fi", true)) {
                    main_lan_wifi_sl.visibility = View.GONE
                    cat_ley_sl.visibility = View.GONE
                    cat_ley1_sl.visibility = View.VISIBLE
                    cat_ley2_sl.visibility = View.GONE
                    cat_ley6_sl.visibility = View.GONE
                    catData1_sl.text = getDataNextLevelData[8].dATA
                }
                else {
                    main_lan_wifi_sl.visibility = View.GONE
                    cat_ley_sl.visibility = View.GONE
                    cat_ley1_sl.visibility = View.VISIBLE
                    cat_ley2_sl.visibility = View.GONE
                    cat_ley6_sl.visibility = View.GONE
                    catData1_sl.text = getDataNextLevelData[2].dATA
                }
            }

            iv_next1_sl.setOnClickListener {
                if (type.equals("Using internet on Wi-Fi", true)) {
                    main_lan_wifi_sl.visibility = View.GONE
                    cat_ley_sl.visibility = View.GONE
                    cat_ley1_sl.visibility = View.GONE
                    cat_ley2_sl.visibility = View.VISIBLE
                    cat_ley6_sl.visibility = View.GONE
                    catData2_sl.text = getDataNextLevelData[5].dATA
                }
                else {
                    main_lan_wifi_sl.visibility = View.GONE
                    cat_ley_sl.visibility = View.GONE
                    cat_ley1_sl.visibility = View.GONE
                    cat_ley2_sl.visibility = View.VISIBLE
                    cat_ley6_sl.visibility = View.GONE
                    catData2_sl.text = getDataNextLevelData[3].dATA
                }
            }
            iv_next2_sl.setOnClickListener {
                if (type.equals("Using internet on Wi-Fi", true)) {
                    main_lan_wifi_sl.visibility = View.GONE
                    cat_ley_sl.visibility = View.GONE
                    cat_ley1_sl.visibility = View.GONE
                    cat_ley2_sl.visibility = View.GONE
                    cat_ley6_sl.visibility = View.VISIBLE
                    catData4_sl.text = getDataNextLevelData[13].dATA
                }
                else {
                    // The LAN path has no fourth step: it goes straight to the yes/no pair, while
                    // Wi-Fi reaches it only through iv_next4_sl.
                    main_lan_wifi_sl.visibility = View.GONE
                    cat_ley_sl.visibility = View.GONE
                    cat_ley1_sl.visibility = View.GONE
                    cat_ley2_sl.visibility = View.GONE
                    cat_ley6_sl.visibility = View.GONE
                    cat_ley3_sl.visibility = View.VISIBLE
                    cat_ley4_sl.visibility = View.VISIBLE
                    headerTxt.text = "Is this issue addressed? "
                }
            }
            iv_next4_sl.setOnClickListener {
                main_lan_wifi_sl.visibility = View.GONE
                cat_ley_sl.visibility = View.GONE
                cat_ley1_sl.visibility = View.GONE
                cat_ley2_sl.visibility = View.GONE
                cat_ley6_sl.visibility = View.GONE
                cat_ley3_sl.visibility = View.VISIBLE
                cat_ley4_sl.visibility = View.VISIBLE
                headerTxt.text = "Is this issue addressed?"
            }
            // Answering yes only shows the closing dialog; no complaint is sent.
            cat_ley3_sl.setOnClickListener {
                Commons.ResponseDialogSmassh(
                    this,
                    "Enjoy the Nimbus Internet", ""
                )
            }
            cat_ley4_sl.setOnClickListener {
                complain()
            }

        }
        else if (header.equals("Do you see stable Green LED ( GPON light) on WIFI Router ?", true)) {
            // GPON flow: the first pair leads either to the LAN/Wi-Fi question or to a step
            // sequence that starts at entry 0; it reads entries 0, 1, 3 and 4.
            ll_fisrt_data.visibility = View.VISIBLE
            cat_ley5.visibility = View.VISIBLE
            cat_ley6.visibility = View.VISIBLE

            cat_ley5.setOnClickListener {
                cat_ley5.visibility = View.GONE
                cat_ley6.visibility = View.GONE
                main_lan_wifi.visibility = View.VISIBLE
                headerTxt.text = "Are you connected to WiFi or LAN ?"
            }

            cat_ley6.setOnClickListener {
                cat_ley5.visibility = View.GONE
                cat_ley6.visibility = View.GONE
                cat_ley.visibility = View.VISIBLE
                // The title is hidden here because entry 0 now carries the question text.
                headerTxt.visibility = View.GONE
                catData.text = getDataNextLevelData[0].dATA
            }
            // LAN shows entry 4 and Wi-Fi shows entry 3; both continue through iv_next2 to entry 1
            // and the final choice.
            cat_lan.setOnClickListener {
                main_lan_wifi.visibility = View.GONE
                cat_ley2.visibility = View.VISIBLE
                catData2.text = getDataNextLevelData[4].dATA
            }
            cat_wifi.setOnClickListener {
                main_lan_wifi.visibility = View.GONE
                cat_ley2.visibility = View.VISIBLE
                catData2.text = getDataNextLevelData[3].dATA
            }
            // Hides every later step at first so only the first pair is visible; the listeners
            // above run only on clicks, so this order has no effect on them.
            cat_ley.visibility = View.GONE
            cat_ley1.visibility = View.GONE
            cat_ley2.visibility = View.GONE
            cat_ley3.visibility = View.GONE
            cat_ley4.visibility = View.GONE
            iv_next.setOnClickListener {
                cat_ley.visibility = View.GONE
                cat_ley1.visibility = View.VISIBLE
                catData1.text = getDataNextLevelData[1].dATA
                cat_ley3.visibility = View.VISIBLE
                cat_ley4.visibility = View.VISIBLE
                // The step's own Next button is hidden because the final yes/no pair is already
                // shown below it.
                iv_next1.visibility = View.GONE
            }
            iv_next2.setOnClickListener {
                cat_ley2.visibility = View.GONE
                cat_ley1.visibility = View.VISIBLE
                catData1.text = getDataNextLevelData[1].dATA
                cat_ley3.visibility = View.VISIBLE
                cat_ley4.visibility = View.VISIBLE
                iv_next1.visibility = View.GONE
            }
            // In this flow the final answer comes from the yes and no views; cat_ley3 and cat_ley4
            // get no click listeners here.
            yes.setOnClickListener {
                Commons.ResponseDialogSmassh(this, "Enjoy the Nimbus Internet", "")
            }
            no.setOnClickListener {
                complain()
            }
        }

        else {
            // Phone-line flow: reads entries 0 to 3, and entry 3 becomes the title of the final
            // question.
            if (header.equals("Dial tone not coming ", true)
                ||  header.equals("IncomingOutgoing call problem  ", true)
                ||  header.equals("Disturbance in Line ", true)
                ||  header.equals("Phone Set Problem ", true)) {
                ll_fisrt_data.visibility = View.VISIBLE
                cat_ley.visibility = View.VISIBLE
                catData.text = getDataNextLevelData[0].dATA
                // Next moves entry 1 into the title as a yes/no question; answering no (cat_ley6)
                // skips the remaining step and goes straight to complain().
                iv_next.setOnClickListener {
                    headerTxt.text = getDataNextLevelData[1].dATA
                    cat_ley5.visibility = View.VISIBLE
                    cat_ley6.visibility = View.VISIBLE
                    cat_ley.visibility = View.GONE
                }

                cat_ley5.setOnClickListener {
                    cat_ley1.visibility = View.VISIBLE
                    catData1.text = getDataNextLevelData[2].dATA
                    cat_ley5.visibility = View.GONE
                    cat_ley6.visibility = View.GONE
                }
                cat_ley6.setOnClickListener {
                    complain()
                }


                iv_next1.setOnClickListener {
                    headerTxt.text = getDataNextLevelData[3].dATA
                    cat_ley3.visibility = View.VISIBLE
                    cat_ley4.visibility = View.VISIBLE
                    cat_ley1.visibility = View.GONE
                }

                cat_ley3.setOnClickListener {
                    Commons.ResponseDialogSmassh(this, "Enjoy the Nimbus Internet", "")
                }
                cat_ley4.setOnClickListener {
                    complain()
                }

            } else {
                // Fallback for any other header: the same steps as the phone flow, but the final
                // title is a fixed string, so only entries 0 to 2 are read.
                ll_fisrt_data.visibility = View.VISIBLE
                cat_ley.visibility = View.VISIBLE
                catData.text = getDataNextLevelData[0].dATA
                iv_next.setOnClickListener {
                    headerTxt.text = getDataNextLevelData[1].dATA
                    cat_ley5.visibility = View.VISIBLE
                    cat_ley6.visibility = View.VISIBLE
                    cat_ley.visibility = View.GONE
                }

                cat_ley5.setOnClickListener {
                    cat_ley1.visibility = View.VISIBLE
                    catData1.text = getDataNextLevelData[2].dATA
                    cat_ley5.visibility = View.GONE
                    cat_ley6.visibility = View.GONE
                }
                cat_ley6.setOnClickListener {
                    complain()
                }


                iv_next1.setOnClickListener {
                    headerTxt.text = "Is this issue addressed?"
                    cat_ley3.visibility = View.VISIBLE
                    cat_ley4.visibility = View.VISIBLE
                    cat_ley1.visibility = View.GONE
                }

                cat_ley3.setOnClickListener {
                    Commons.ResponseDialogSmassh(this, "Enjoy the Nimbus Internet", "")
                }
                cat_ley4.setOnClickListener {
                    complain()
                }

            }
        }


        // finish() comes before overridePendingTransition so the slide animation applies to
        // leaving this screen.
        toolbar.setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Sends the complaint for the stored "DN_NO" and this screen's dataId, then reacts to the view
     * model's LiveData. Three outcomes are possible: a fault offer, a plain message or an error
     * dialog.
     */
    fun complain() {
        // Shown before the request; each observer branch, including the catch blocks, dismisses
        // it.
        progressDialog.show(this, getString(R.string.please_wait))
        copmlaintProcessViewModel.complaintProcess(
            tinyDB.getString("DN_NO"),
            dataId
        )
        // The !! throws if the view model has no response LiveData at this point.
        copmlaintProcessViewModel.getComplaintProcessMainResponse!!
            .observe(this, Observer { response ->
                try {
                    // A null response makes !! throw here, which the generic handler turns into an
                    // error dialog with the exception text.
                    getComplaintList = response!!.response as ArrayList<GetComplaintProcess>
                    // Only the first element is read. Example: code "0" with flag "y" opens the
                    // Log Fault dialog for that fault id, code "0" with flag "N" shows the message
                    // as success, and code "1" shows responseMsg as an error.
                    if (response.responseCode.equals("0")) {
                        val resFlag = response.response[0].rESP_FLAG
                        val faultId = response.response[0].rESP_FAULT_ID
                        val respMessage = response.response[0].rESP_MESSAGE
                        if (resFlag.equals("Y", true)) {
                            progressDialog.dialog.dismiss()
                            ResponseDialog(
                                this,
                                respMessage,
                                response.responseMsg, faultId
                            )
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.ResponseDialogNew(this, respMessage, "Success")
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this, response.responseMsg, "1")
                    }
                } catch (e: SocketTimeoutException) {
                    // Both timeout types show a short weak-connection toast; any other exception
                    // shows its text in an error dialog.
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

    /**
     * Builds a full-width custom dialog with two buttons: Log Fault saves a request for faultId,
     * and the other button returns to the main postpaid screen.
     */
    fun ResponseDialog(
        context: Context,
        responseMessage: String,
        Head: String,
        faultId : String
    ) {
        val loadingDialog = Dialog(context)
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loadingDialog.setCancelable(true)
        loadingDialog.setContentView(R.layout.success_dialog)
        val dialogHead = loadingDialog.findViewById<TextView>(R.id.dialog_head)
        val responseText = loadingDialog.findViewById<TextView>(R.id.response_text)
        val dialogButton = loadingDialog.findViewById<Button>(R.id.b_action_dismiss)
        val dialogButton1 = loadingDialog.findViewById<Button>(R.id.b_action_cancel)

        // The transparent window background lets the layout's own shape show, and the style sets
        // the enter and exit animation.
        loadingDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loadingDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val lp = WindowManager.LayoutParams()
        // Copies the current window attributes so only width and height change; assigning lp back
        // applies them.
        lp.copyFrom(loadingDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        loadingDialog.window!!.attributes = lp

        dialogHead.text = "Help and Support"
        responseText.text = responseMessage
        dialogButton.text = "Log Fault"
        dialogButton1.visibility = View.VISIBLE

        dialogButton.setOnClickListener {
            // The progress dialog opened here is dismissed by postApiData's observer, not by this
            // dialog.
            progressDialog.show(this, getString(R.string.please_wait))
            postApiData(
                tinyDB.getString("SUBS_ACT_NO"),
                "Logged from Nimbus Boardband Apps",faultId
            )
            // The dialog closes at once while the save request continues in the background.
            loadingDialog.dismiss()
        }
        dialogButton1.setOnClickListener {
            loadingDialog.dismiss()
            startActivity(Intent(this, MainPostpaidActivity::class.java))
            // finishAffinity finishes this activity and the ones below it in its task, so the main
            // screen becomes the only one left.
            finishAffinity()
        }

        loadingDialog.show()
    }

    /**
     * Saves a request through the view model with faultId, the stored "SUBS_ACT_NO" and a fixed
     * remark, then reports the first result.
     */
    private fun postApiData(subsNO: String, strRemarks: String,faultId : String) {
        copmlaintProcessViewModel.saveRequestApi(faultId, subsNO, strRemarks)
        copmlaintProcessViewModel.saveRequestMainResponse!!
            .observe(this, Observer { response ->
                try {
                    getSaveRequestList = response!!.response as ArrayList<SaveRequest>
                    if (response.response != null && !response.response.isEmpty()) {
                        // outResult "0" means success; in both branches err_msg is the text shown
                        // to the user.
                        if (getSaveRequestList[0].outResult.equals("0")) {
                            progressDialog.dialog.dismiss()
                            Commons.ResponseDialogNew(
                                this,
                                getSaveRequestList[0].err_msg,
                                "Success"
                            )
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(
                                this,
                                response.response[0].err_msg,
                                "1"
                            )
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            this,
                            response.response[0].err_msg,
                            "1"
                        )
                    }
                } catch (e: SocketTimeoutException) {
                    // Same handling as in complain(): timeouts show a toast and other exceptions
                    // an error dialog, each after dismissing the progress dialog.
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
